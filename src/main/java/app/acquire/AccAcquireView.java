/*
 * The acquire screen: a title showing a percentage above a list of six checklist rows, advanced
 * mostly by the view's own timers. The first time the view becomes visible, a ValueAnimator raises
 * the percent from 0 toward 99, and one advance is posted every 3000 ms for each row after the
 * first. Each advanceProgress marks the current row done. For any row but the last, scrollStep
 * then runs 300 ms later to scroll the list and move the highlight. The last row sets 100 percent
 * and calls onFinished. startPending, set from outside, adds one extra advance, and the close
 * button calls closeAction.
 */
package app.acquire;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import app.main.core.graphics.BitmapUtil;
import common.build.generated.outline.MenuHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

public final class AccAcquireView extends ConstraintLayout {
    /**
     * Multiplies only the percent animation's length; the 3000 ms step delays ignore it.
     */
    public static int stepSpeed = 1;
    public Function0<Unit> closeAction;
    public View closeView;
    public boolean hasViewed;
    public FlexibleAdapter<AccAcquireProgressItem> adapter;
    /**
     * Filled with six rows in the constructor. List order is the order in which steps complete.
     */
    public final ArrayList<AccAcquireProgressItem> items = MenuHelper.newArrayList();
    public TextView titleLabel;
    /**
     * Never decreases: updatePercent ignores lower animator values, and advanceProgress sets 100
     * on the last row.
     */
    public int percent;
    public RecyclerView recyclerView;
    /**
     * Index of the highlighted row. Only scrollStep moves it, by one per call.
     */
    public int currentIndex;
    public Function0<Unit> onFinished;
    public boolean startPending;

    public AccAcquireView(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.acc_acquire_layout, this, true);
        View closeButton = root.findViewById(com.oh.ad.sub.app.R.id.close_view);
        this.closeView = closeButton;
        View titleView = root.findViewById(R.id.title_label);
        TextView textView = (TextView) titleView;
        this.titleLabel = textView;
        // Shows 0 percent until the animator starts on first visibility.
        textView.setText(context.getString(R.string.acc_acquire_percent, Integer.valueOf(0)));
        View listView = root.findViewById(R.id.recycler_view);
        this.recyclerView = (RecyclerView) listView;
        root.findViewById(com.oh.ad.sub.app.R.id.close_view).setOnClickListener(clicked -> onCloseClicked(this, clicked));
        String flowWindowText = context.getString(R.string.acc_acquire_desc_flow_window);
        this.items.add(new AccAcquireProgressItem(context, flowWindowText));
        String autoStartText = context.getString(R.string.acc_acquire_desc_auto_start);
        this.items.add(new AccAcquireProgressItem(context, autoStartText));
        String backgroundText = context.getString(R.string.acc_acquire_desc_run_in_background);
        this.items.add(new AccAcquireProgressItem(context, backgroundText));
        String notificationAccessText = context.getString(R.string.acc_acquire_desc_access_notification);
        this.items.add(new AccAcquireProgressItem(context, notificationAccessText));
        String postNotificationText = context.getString(R.string.acc_acquire_desc_post_notification);
        this.items.add(new AccAcquireProgressItem(context, postNotificationText));
        String showOnLockText = context.getString(R.string.acc_acquire_desc_show_on_lock);
        this.items.add(new AccAcquireProgressItem(context, showOnLockText));
        // The first row starts highlighted so the list opens on step one.
        this.items.get(0).highlighted = true;
        FlexibleAdapter<AccAcquireProgressItem> flexibleAdapter = new FlexibleAdapter<>(this.items, (Object) null);
        this.adapter = flexibleAdapter;
        RecyclerView list = this.recyclerView;
        list.hasFixedSize();
        list.setLayoutManager(new SmoothScrollLinearLayoutManager(context));
        list.setAdapter(flexibleAdapter);
    }

    /**
     * advanceFromDelay, advanceFromPost and advanceFromTimer each just call advanceProgress, and
     * each is the target of a different scheduled post.
     */
    public static final void advanceFromDelay(AccAcquireView view) {
        view.advanceProgress();
    }

    public static final void advanceFromPost(AccAcquireView view) {
        view.advanceProgress();
    }

    public static final void advanceFromTimer(AccAcquireView view) {
        view.advanceProgress();
    }

    public static final void updatePercent(AccAcquireView view, ValueAnimator animator) {
        int value = (Integer) animator.getAnimatedValue();
        // The shown percentage never goes back
        if (value > view.percent) {
            view.percent = value;
        }
        // The label is rewritten on every frame from the stored percent, so a lower animator value
        // still shows the higher number.
        view.titleLabel.setText(view.getContext().getString(R.string.acc_acquire_percent, Integer.valueOf(view.percent)));
    }

    public static final void onCloseClicked(AccAcquireView view, View clicked) {
        Function0<Unit> action = view.closeAction;
        if (action != null) {
            action.invoke();
        }
    }

    /**
     * Does nothing once currentIndex is out of range. Flags are changed before updateDataSet so
     * the redraw shows them.
     */
    public final void advanceProgress() {
        if (this.currentIndex < this.items.size()) {
            this.items.get(this.currentIndex).done = true;
            this.adapter.updateDataSet(this.items, false);
            // Example: with six rows, the call at index 5 ends the flow, while indexes 0 to 4
            // schedule scrollStep instead.
            if (this.currentIndex == this.items.size() - 1) {
                this.percent = 100;
                this.titleLabel.setText(getContext().getString(R.string.acc_acquire_percent, Integer.valueOf(this.percent)));
                Function0<Unit> function0 = this.onFinished;
                if (function0 != null) {
                    function0.invoke();
                    return;
                }
                return;
            }
            // Waiting 300 ms lets the row's 100 ms fade and 50 ms delay end before the highlight
            // moves.
            postDelayed(() -> scrollStep(this), 300L);
            if (this.startPending) {
                this.startPending = false;
                // The flag is cleared first, so each set of it yields only one extra advance,
                // which lands 3000 ms later like a timer step.
                postDelayed(() -> advanceFromDelay(this), 3000L);
            }
        }
    }

    public static final void scrollStep(AccAcquireView view) {
        RecyclerView list = view.recyclerView;
        // Display density is cached on first use
        if (BitmapUtil.density == -1.0F) {
            BitmapUtil.density = Resources.getSystem().getDisplayMetrics().density;
        }
        // Scrolls by 31 density units converted to pixels. Example: at density 2.0 this is 62 px,
        // eased over 400 ms.
        list.smoothScrollBy(0, (int) (31.0f * BitmapUtil.density), new AccelerateDecelerateInterpolator(), 400);
        if (view.currentIndex < view.items.size()) {
            view.items.get(view.currentIndex).highlighted = false;
            int next = view.currentIndex + 1;
            view.currentIndex = next;
            // On the last row there is no next row, so the highlight is removed without being
            // moved.
            if (next < view.items.size()) {
                view.items.get(view.currentIndex).highlighted = true;
            }
            view.adapter.updateDataSet(view.items, false);
        }
    }

    public final boolean getHasViewed() {
        return this.hasViewed;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility 0 is VISIBLE. hasViewed limits this to one run per view, so hiding and
        // showing the view again does not restart the timers.
        if (visibility == 0 && !this.hasViewed) {
            ValueAnimator animator = ValueAnimator.ofInt(0, 99);
            // With stepSpeed 1 the percent reaches 99 at 3000 ms, when only the first row is done;
            // 100 comes only from the last row.
            animator.setDuration(((long) stepSpeed) * 3000L);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(updated -> updatePercent(this, updated));
            animator.start();
            this.hasViewed = true;
            int size = this.items.size();
            // Starting at step 1 with six rows posts five advances, at 3000 to 15000 ms, for rows
            // 0 to 4. The last row is left to advanceFromPost or a startPending advance.
            for (int step = 1; step < size; step++) {
                postDelayed(() -> advanceFromTimer(this), ((long) step) * 3000L);
            }
        }
    }

    /**
     * With no action set, tapping the close button does nothing.
     */
    public final void setCloseAction(Function0<Unit> function0) {
        this.closeAction = function0;
    }
}
