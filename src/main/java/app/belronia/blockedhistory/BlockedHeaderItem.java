/*
 * An expandable top-level row for the blocked-call history list, showing a title and owning a list
 * of BlockedHistoryItem children that the adapter shows beneath it. The adapter reads the children
 * through getSubItems and reads or sets the open state through isExpanded and setExpanded, both
 * backed by the selected field. A new header starts expanded. Equality is by identity, so two
 * headers with the same title are still distinct rows.
 */
package app.belronia.blockedhistory;

import android.view.View;
import android.widget.TextView;

import com.oh.app.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class BlockedHeaderItem extends AbstractFlexibleItem<BlockedHeaderItem.BlockedHeaderHolder> implements IExpandable<BlockedHeaderItem.BlockedHeaderHolder, BlockedHistoryItem> {

    public final String title;
    /**
     * The adapter gets this very list from getSubItems, so children added here before the header
     * reaches the adapter show up under it.
     */
    public final ArrayList<BlockedHistoryItem> items;
    /**
     * Used only as the expansion flag. It starts true, so a new group shows its children at once.
     */
    public boolean selected;
    public BlockedHeaderItem(String title) {
        this.title = title;
        items = new ArrayList();
        selected = true;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, BlockedHeaderHolder blockedHeaderHolder, int i, List list) {
        // Only the title is bound; the layout's date label holds it.
        blockedHeaderHolder.dateLabel.setText(title);
    }

    @Override
    public BlockedHeaderHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new BlockedHeaderHolder(view, flexibleAdapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.call_assistant_blocked_history_head;
    }

    @Override
    public boolean isExpanded() {
        return selected;
    }

    @Override
    public void setExpanded(boolean z) {
        selected = z;
    }

    @Override
    public List<BlockedHistoryItem> getSubItems() {
        return items;
    }

    @Override
    public int getExpansionLevel() {
        // Zero marks the header as a top-level row that is not nested inside another expandable
        // item.
        return 0;
    }

    @Override
    public int hashCode() {
        // All headers share one hash, which stays consistent with identity equals because equal
        // objects always hash alike.
        return BlockedHeaderItem.class.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    public static final class BlockedHeaderHolder extends ExpandableViewHolder {
        public final TextView dateLabel;

        public BlockedHeaderHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter);
            View findViewById = view.findViewById(R.id.date_label);
            this.dateLabel = (TextView) findViewById;
        }
    }

}
