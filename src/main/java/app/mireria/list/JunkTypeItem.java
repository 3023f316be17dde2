/*
 * Shows one expandable category row in a FlexibleAdapter junk-clean list. The row owns a list of
 * AppJunkItem children, sums their sizes for display and for the checked total, and drives a
 * three-state checkbox from their check states. Children added through addItem report completion
 * back to this row, which passes it on to its own listener. That one callback therefore fires both
 * for a child's change and for the header checkbox. bindViewHolder redraws the whole row from the
 * current fields, so changes to selectionState, expanded or the children show only after the row
 * is bound again.
 */
package app.mireria.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.view.LoadingView;
import com.oh.app.view.ThreeStateView;
import com.oh.clean.data.AppJunkInfo;
import com.oh.clean.data.AppStorageInfo;

import app.mireria.scan.CompletionCallback;
import app.util.SizeFormatter;

import kotlin.collections.CollectionsKt;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class JunkTypeItem extends AbstractFlexibleItem implements IExpandable, CompletionCallback {

    public final Context context;
    public final String title;
    public final int iconRes;
    /**
     * Children in display order. sortItems reorders this list in place, and getSubItems hands this
     * same list to the adapter.
     */
    public final List<AppJunkItem> items;

    public boolean expanded;
    public boolean showBottomLine;

    public int selectionState; // 0 normal, 1 scanning, 2 finished

    /**
     * Gets onComplete both when a child reports through this row and after the header checkbox
     * changes every child; it may be null, and then both calls are dropped.
     */
    public CompletionCallback listener;

    /**
     * Making this row the child's listener routes the child's completion calls through onComplete
     * below.
     */
    public void addItem(final AppJunkItem item) {
        items.add(item);
        item.listener = this;
    }

    @Override
    public void setExpanded(final boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public List<AppJunkItem> getSubItems() {
        return items;
    }

    // Size of the entries whose check state is 0
    public long getSelectedSize() {
        long result = 0;

        for (final AppJunkItem item : this.items) {
            long itemSize = 0;

            for (final AppJunkInfo info : item.junkInfos) {
                itemSize += info.size;
            }

            // Each child falls into one of three cases. With storage info, its junk sum plus the
            // storage size counts only at state 0. With junk entries alone, the sum counts only at
            // state 0. With neither, each group adds its total only if that group's own state is
            // 0. Example: junk entries of 100 and 50 plus storage 200 give 350 at state 0 and 0 at
            // any other state.
            if (item.storageInfo != null) {
                if (item.getCheckState() == 0) {
                    final AppStorageInfo storageInfo = item.storageInfo;
                    itemSize = storageInfo.size + itemSize;
                } else {
                    itemSize = 0;
                }
            } else if (!item.junkInfos.isEmpty()) {
                if (item.getCheckState() != 0) {
                    itemSize = 0;
                }
            } else {
                itemSize = 0;

                for (final GroupItem group : item.groups) {
                    itemSize += group.checkState == 0 ? group.getTotalSize() : 0;
                }
            }

            result += itemSize;
        }

        return result;
    }

    // Selected size and refresh under the names the junk clean screen uses
    public long selectedSize() {
        return getSelectedSize();
    }

    /**
     * A refresh only re-sorts the children; no adapter or view is notified here.
     */
    public void update() {
        sortItems();
    }

    public void sortItems() {
        // Puts the largest child first, then sorts each child's groups with AppJunkItem's own
        // comparator.
        CollectionsKt.sortWith(this.items, JunkTypeItem::compareBySize);

        for (final AppJunkItem item : this.items) {
            CollectionsKt.sortWith(item.groups, AppJunkItem::compareBySize);
        }
    }

    /**
     * The arguments are swapped to get descending order. For totals 500 and 200 this returns
     * Long.compare(200, 500) = -1, so the 500 child comes first.
     */
    public static int compareBySize(final AppJunkItem first, final AppJunkItem second) {
        return Long.compare(second.getTotalSize(), first.getTotalSize());
    }

    public JunkTypeItem(final Context context, final String title, final int iconRes) {
        super();

        this.context = context;
        this.title = title;
        this.iconRes = iconRes;
        this.items = new ArrayList<>();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.junk_clean_type_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final View view, final FlexibleAdapter adapter) {
        return new ItemViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final RecyclerView.ViewHolder holder, final int position, final List payloads) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;

        itemHolder.iconView.setImageResource(this.iconRes);
        itemHolder.titleView.setText(this.title);

        // The header shows the full total of every child, whatever its check state, unlike
        // getSelectedSize.
        long totalSize = 0;

        for (final AppJunkItem item : this.items) {
            totalSize += item.getTotalSize();
        }

        itemHolder.sizeView.setText(SizeFormatter.INSTANCE.format(totalSize, true));

        {
            int allChecked = 0;

            for (final AppJunkItem item : this.items) {
                if (item.getCheckState() == 0) {
                    allChecked ++;
                }
            }

            // No child at state 0 gives header state 1, every child at 0 gives 0, and a mix gives
            // 2. An empty list also counts as none and gives 1. Example: 2 of 3 children at state
            // 0 gives 2.
            if (allChecked == 0) {
                itemHolder.stateView.setState(1);
            } else if (allChecked == this.items.size()) {
                itemHolder.stateView.setState(0);
            } else {
                itemHolder.stateView.setState(2);
            }
        }

        itemHolder.checkboxContainer.setOnClickListener(view -> {
            // The value comes from the header's current state: any state other than 0 passes true
            // to every child, and state 0 passes false.
            final boolean checked = itemHolder.stateView.getState() != 0;

            for (final AppJunkItem item : this.items) {
                item.setAllChecked(checked);
            }

            if (this.listener != null) {
                this.listener.onComplete();
            }
        });

        if (this.expanded) {
            itemHolder.arrowView.setImageResource(R.drawable.svg_arrow_up);
        } else {
            itemHolder.arrowView.setImageResource(R.drawable.svg_arrow_down);
        }

        itemHolder.itemView.setOnClickListener(view -> {
            // The arrow and the divider are read from expanded after the toggle, so they show
            // whatever expansion state that call left behind.
            itemHolder.toggle();

            if (this.expanded) {
                itemHolder.arrowView.setImageResource(R.drawable.svg_arrow_up);
            } else {
                itemHolder.arrowView.setImageResource(R.drawable.svg_arrow_down);
            }

            if (this.showBottomLine && !this.expanded) {
                itemHolder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                itemHolder.bottomLine.setVisibility(View.INVISIBLE);
            }
        });

        // The divider shows only under a collapsed row that asks for one; otherwise INVISIBLE
        // hides it but keeps its space in the layout.
        if (this.showBottomLine && !this.expanded) {
            itemHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            itemHolder.bottomLine.setVisibility(View.INVISIBLE);
        }

        // Only cases 0 and 1 reach the line after the switch that hides finishedView. Case 2
        // returns with finishedView shown, and any other value returns without changing any of
        // these views.
        switch (selectionState) {
            case 0 -> {
                itemHolder.arrowView.setVisibility(View.VISIBLE);
                itemHolder.sizeView.setVisibility(View.VISIBLE);
                itemHolder.checkboxContainer.setVisibility(View.VISIBLE);
                itemHolder.loadingView.setVisibility(View.GONE);
            }
            case 1 -> {
                itemHolder.arrowView.setVisibility(View.GONE);
                itemHolder.sizeView.setVisibility(View.GONE);
                itemHolder.checkboxContainer.setVisibility(View.GONE);
                itemHolder.loadingView.setVisibility(View.VISIBLE);
            }
            case 2 -> {
                itemHolder.arrowView.setVisibility(View.GONE);
                itemHolder.sizeView.setVisibility(View.GONE);
                itemHolder.checkboxContainer.setVisibility(View.GONE);
                itemHolder.loadingView.setVisibility(View.GONE);
                itemHolder.finishedView.setVisibility(View.VISIBLE);

                return;
            }
            default -> {
                return;
            }
        }

        itemHolder.finishedView.setVisibility(View.GONE);
    }

    public final class ItemViewHolder extends ExpandableViewHolder {

        public final AppCompatImageView iconView;
        public final TextView titleView;

        public final AppCompatImageView arrowView;
        public final TextView sizeView;

        public final LoadingView loadingView;
        public final AppCompatImageView finishedView;

        public final ThreeStateView stateView;
        public final ViewGroup checkboxContainer;
        public final View bottomLine;

        /**
         * Looks up every child view once for each holder; the casts assume the layout holds these
         * ids with these view types.
         */
        public ItemViewHolder(final View view, final FlexibleAdapter<?> adapter) {
            super(view, adapter);

            this.iconView = (AppCompatImageView) view.findViewById(R.id.icon_image_view);
            this.titleView = (TextView) view.findViewById(R.id.title_label);
            this.arrowView = (AppCompatImageView) view.findViewById(R.id.arrow_image_view);
            this.sizeView = (TextView) view.findViewById(R.id.size_label);

            this.loadingView = (LoadingView) view.findViewById(R.id.junk_scan_loading_view);
            this.finishedView = (AppCompatImageView) view.findViewById(R.id.junk_scan_finished_image_view);

            this.stateView = (ThreeStateView) view.findViewById(R.id.three_state_view);
            this.checkboxContainer = (ViewGroup) view.findViewById(R.id.checkbox_container);
            this.bottomLine = view.findViewById(R.id.bottom_line);
        }

        public void toggle() {
            toggleExpansion();
        }
    }

    @Override
    public int getExpansionLevel() {
        // Rows sit at the top level of the expandable hierarchy, as parents of their children.
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        // Uses identity: two rows with the same title and children are still different items to
        // the adapter.
        return this == o;
    }

    @Override
    public int hashCode() {
        // The value mixes mutable fields, so it changes whenever the expanded flag, the item list
        // or the listener changes.
        int result = this.context.hashCode();
        result = 31 * result + this.title.hashCode();
        result = 31 * result + Boolean.hashCode(this.expanded);
        result = 31 * result + this.items.hashCode();
        result = 31 * result + (this.listener == null ? 0 : this.listener.hashCode());
        return result;
    }

    @Override
    public void onComplete() {
        // Passes a child's completion on unchanged.
        if (this.listener != null) {
            this.listener.onComplete();
        }
    }
}
