// Stands in for com.yarolegovich:discrete-scrollview (not served): a horizontal RecyclerView that snaps an item to its centre.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out in a horizontal row with side padding so that any item can sit in the middle, and
 * snaps one item there with a PagerSnapHelper, or with a LinearSnapHelper after
 * setSlideOnFling(true). On each scroll it hands each child of nonzero width its offset from the
 * centre, clamped to -1..1, to the transformer. Once scrolling goes idle, and after a layout that
 * needs no padding change, the child nearest the centre becomes current if there is no valid
 * current item, and each listener is told its holder and position once per change.
 */
public class DiscreteScrollView extends RecyclerView {
    private final List<OnItemChangedListener<?>> onItemChangedListeners = new ArrayList<>();
    private final SnapHelper oneItemSnapHelper = new PagerSnapHelper();
    private final SnapHelper flingSnapHelper = new LinearSnapHelper();
    private DiscreteScrollItemTransformer itemTransformer;
    private int itemTransitionTimeMillis = 150;
    private int currentItem = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Unlike the library, whose view runs its own layout manager, supports a vertical
        // orientation and throws if another layout manager is set, this stub fixes a plain
        // horizontal LinearLayoutManager that setLayoutManager can replace.
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        setClipToPadding(false);
        oneItemSnapHelper.attachToRecyclerView(this);
    }

    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    /** With slide on fling a fling may pass several items, else it moves to the next item only. */
    public void setSlideOnFling(boolean slideOnFling) {
        (slideOnFling ? oneItemSnapHelper : flingSnapHelper).attachToRecyclerView(null);
        (slideOnFling ? flingSnapHelper : oneItemSnapHelper).attachToRecyclerView(this);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransformation();
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        onItemChangedListeners.add(listener);
    }

    public void removeItemChangedListener(OnItemChangedListener<?> listener) {
        onItemChangedListeners.remove(listener);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        currentItem = NO_POSITION;
        super.setAdapter(adapter);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int calculateTimeForScrolling(int dx) {
                View child = getChildAt(0);
                int itemWidth = child == null ? getWidth() : child.getWidth();
                return itemWidth <= 0 ? itemTransitionTimeMillis : (int) Math.ceil((double) Math.abs(dx) * itemTransitionTimeMillis / itemWidth);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View child = getChildAt(0);
        if (child != null) {
            // side padding lets the first and the last item reach the centre
            int side = Math.max(0, (getWidth() - child.getWidth()) / 2);
            if (side != getPaddingLeft() || side != getPaddingRight()) {
                setPadding(side, getPaddingTop(), side, getPaddingBottom());
                return;
            }
        }
        applyItemTransformation();
        if (currentItem == NO_POSITION || currentItem >= getAdapterItemCount()) {
            updateCurrentItem();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyItemTransformation();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            updateCurrentItem();
        }
    }

    private int getAdapterItemCount() {
        Adapter<?> adapter = getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private View findCenterChild() {
        float center = getWidth() / 2f;
        View closest = null;
        float closestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs(child.getLeft() + child.getWidth() / 2f - center);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    @SuppressWarnings("unchecked")
    private void updateCurrentItem() {
        View center = findCenterChild();
        if (center == null) {
            return;
        }
        ViewHolder holder = getChildViewHolder(center);
        int position = holder.getAdapterPosition();
        if (position == NO_POSITION || position == currentItem) {
            return;
        }
        currentItem = position;
        for (OnItemChangedListener<?> listener : new ArrayList<>(onItemChangedListeners)) {
            ((OnItemChangedListener<ViewHolder>) listener).onCurrentItemChanged(holder, position);
        }
    }

    private void applyItemTransformation() {
        if (itemTransformer == null) {
            return;
        }
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getWidth() == 0) {
                continue;
            }
            float offset = (child.getLeft() + child.getWidth() / 2f - center) / child.getWidth();
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, offset)));
        }
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }
}
