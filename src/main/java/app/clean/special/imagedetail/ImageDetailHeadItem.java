/*
 * Models one collapsible header row of an image-cleanup list, built on FlexibleAdapter, that
 * groups ImageDetailItem children and shows their combined size and a three-state checkbox.
 * Children are added through addChild, which sums their sizes and routes each child's change
 * events to the header's own listener. On bind, the header works out its checkbox state from the
 * children's checkState values. Clicking the checkbox pushes one state down to all children.
 * Clicking the row toggles expansion through the nested HeadViewHolder and refreshes the arrow and
 * the bottom divider to match.
 */
package app.clean.special.imagedetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.view.ThreeStateView;

import app.drarebex.detail.model.OnChangeListener;
import app.drarebex.detail.model.Releasable;
import app.util.SizeFormatter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The children list is handed out directly by getSubItems, so the adapter expands and collapses
 * the same list that addChild fills.
 */
public final class ImageDetailHeadItem extends AbstractFlexibleItem implements IExpandable, Releasable {
    public final Context context;
    public final String title;
    public final ArrayList<ImageDetailItem> children;
    public boolean expanded;
    /**
     * Sum of the children's junkInfo.size; it only grows through addChild and is never lowered
     * when children change.
     */
    public long totalSize;
    public OnChangeListener listener;
    
    public ImageDetailHeadItem(final Context context, final String title) {
        this.context = context;
        this.title = title;
        this.children = new ArrayList<ImageDetailItem>();
    }
    
    /**
     * Call once per child. Calling twice for the same item double-counts its size and adds it to
     * the list twice.
     */
    public final void addChild(final ImageDetailItem imageDetailItem) {
        this.children.add(imageDetailItem);
        this.totalSize += imageDetailItem.junkInfo.size;
        // Forward the child's changes to this header's listener
        imageDetailItem.listener = new OnChangeListener() {
            @Override
            public void onChanged() {
                final OnChangeListener listener = ImageDetailHeadItem.this.listener;
                if (listener != null) {
                    listener.onChanged();
                }
            }
        };
    }
    
    @Override
    public List<ImageDetailItem> getSubItems() {
        return this.children;
    }
    
    @Override
    public boolean isExpanded() {
        return this.expanded;
    }
    
    @Override
    public void setExpanded(final boolean expanded) {
        this.expanded = expanded;
    }
    
    @Override
    public RecyclerView.ViewHolder createViewHolder(final View view, final FlexibleAdapter adapter) {
        return new HeadViewHolder(view, adapter);
    }
    
    @Override
    public int getLayoutRes() {
        return R.layout.special_clean_image_detail_head;
    }
    
    @Override
    public void release() {
        // Delegates to each child; the header holds nothing else to free.
        for (final ImageDetailItem releasable : this.children) {
            if (releasable == null) {
                throw null;
            }
            releasable.release();
        }
    }
    
    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final RecyclerView.ViewHolder viewHolder, final int position, final List list) {
        final HeadViewHolder headViewHolder = (HeadViewHolder)viewHolder;
        headViewHolder.titleLabel.setText(this.title);
        headViewHolder.sizeLabel.setText((CharSequence)SizeFormatter.FileSizeFormatter.format(this.totalSize, true));
        // An empty group is greyed out and, if it is open, collapsed during bind so no empty
        // section stays expanded.
        if (this.totalSize == 0L) {
            headViewHolder.sizeLabel.setTextColor(ContextCompat.getColor(this.context, R.color.black_36_transparent));
            if (this.expanded) {
                headViewHolder.toggle();
            }
        }
        else {
            headViewHolder.sizeLabel.setTextColor(ContextCompat.getColor(this.context, R.color.primary_green));
        }
        final ThreeStateView threeStateView = headViewHolder.threeStateView;
        // Header state: 1 when no child is in state 0, 0 when all are, 2 otherwise
        int noneState = 1;
        int state = 0;
        // Counts the children whose checkState is 0. For example, 3 children with one at 0 give a
        // count of 1, which is neither none nor all, so the state is 2. With no children the count
        // is 0, so the state is 1.
        for (final ImageDetailItem imageDetailItem : this.children) {
            int isStateZero;
            if (imageDetailItem.checkState == 0) {
                isStateZero = 1;
            }
            else {
                isStateZero = 0;
            }
            if (isStateZero != 0) {
                ++state;
            }
        }
        if (state == 0) {
            state = noneState;
        }
        else if (state == this.children.size()) {
            state = 0;
        }
        else {
            state = 2;
        }
        threeStateView.setState(state);
        // Listeners are reattached on every bind because recycled holders may have last served
        // another header.
        headViewHolder.checkboxContainer.setOnClickListener(view -> onCheckboxClick(this, headViewHolder, view));
        headViewHolder.arrowImage.setImageResource(this.expanded ? R.drawable.svg_arrow_down : R.drawable.svg_arrow_up);
        headViewHolder.itemView.setOnClickListener(view -> onHeadClick(headViewHolder, this, view));
        if (this.expanded) {
            // 4 is View.INVISIBLE and 0 is View.VISIBLE. The divider hides while open, presumably
            // so the row joins the children below it, and keeps its space in the layout.
            headViewHolder.bottomLine.setVisibility(4);
        }
        else {
            headViewHolder.bottomLine.setVisibility(0);
        }
    }
    
    @Override
    public int getExpansionLevel() {
        return 0;
    }
    
    /**
     * Flips between 0 and 1 from the shown state: 0 becomes 1, while 1 or 2 become 0, so a mixed
     * group is first set wholly to 0. A header with no children ignores the click.
     */
    public static final void onCheckboxClick(final ImageDetailHeadItem imageDetailHeadItem, final HeadViewHolder headViewHolder, final View view) {
        if (imageDetailHeadItem.children.isEmpty()) {
            return;
        }
        final int notZero = (headViewHolder.threeStateView.getState() != 0) ? 1 : 0;
        final int newState = notZero ^ 1;
        headViewHolder.threeStateView.setState(newState);
        // checkState is written directly, so the children's own listeners do not fire. Only the
        // single header notification below is sent.
        final Iterator<ImageDetailItem> iterator = imageDetailHeadItem.children.iterator();
        while (iterator.hasNext()) {
            iterator.next().checkState = newState;
        }
        final OnChangeListener listener = imageDetailHeadItem.listener;
        if (listener != null) {
            listener.onChanged();
        }
    }
    
    /**
     * The arrow and divider are read from expanded after toggle runs, so they show the state the
     * toggle leaves rather than the one before the click.
     */
    public static final void onHeadClick(final HeadViewHolder headViewHolder, final ImageDetailHeadItem imageDetailHeadItem, final View view) {
        headViewHolder.toggle();
        headViewHolder.arrowImage.setImageResource(imageDetailHeadItem.expanded ? R.drawable.svg_arrow_down : R.drawable.svg_arrow_up);
        View bottomLine;
        int visibility;
        if (imageDetailHeadItem.expanded) {
            bottomLine = headViewHolder.bottomLine;
            visibility = 4;
        }
        else {
            bottomLine = headViewHolder.bottomLine;
            visibility = 0;
        }
        bottomLine.setVisibility(visibility);
    }
    
    @Override
    public boolean equals(final Object o) {
        // Identity equality keeps two headers with the same title distinct items in the adapter.
        return this == o;
    }
    
    @Override
    public int hashCode() {
        return ((((this.title.hashCode() + this.context.hashCode() * 31) * 31 + this.children.hashCode()) * 31 + Long.hashCode(this.totalSize)) * 31 + Boolean.hashCode(this.expanded)) * 31 + ((this.listener == null) ? 0 : this.listener.hashCode());
    }
    
    public final class HeadViewHolder extends ExpandableViewHolder
    {
        public final TextView titleLabel;
        public final TextView sizeLabel;
        public final ThreeStateView threeStateView;
        public final ViewGroup checkboxContainer;
        public final AppCompatImageView arrowImage;
        public final View bottomLine;
        
        public HeadViewHolder(final View view, final FlexibleAdapter<?> adapter) {
            super(view, adapter);
            final View titleView = view.findViewById(R.id.title_label);
            this.titleLabel = (TextView)titleView;
            final View sizeView = view.findViewById(R.id.size_label);
            this.sizeLabel = (TextView)sizeView;
            final View stateView = view.findViewById(R.id.three_state_view);
            this.threeStateView = (ThreeStateView)stateView;
            final View containerView = view.findViewById(R.id.checkbox_container);
            this.checkboxContainer = (ViewGroup)containerView;
            final View arrowView = view.findViewById(R.id.arrow_image_view);
            this.arrowImage = (AppCompatImageView)arrowView;
            final View lineView = view.findViewById(R.id.bottom_line);
            this.bottomLine = lineView;
        }

        /**
         * Exposes the protected toggleExpansion so that bindViewHolder and onHeadClick, outside
         * the holder, can expand or collapse the row.
         */
        public void toggle() {
            toggleExpansion();
        }
    }
}
