/*
 * Expandable header with no text of its own, whose children are the NetworkDetailItem rows in
 * items. It starts expanded. FlexibleAdapter asks isExpanded and getSubItems which rows to show,
 * and setExpanded stores the state the adapter sets. Clicking the header toggles it through
 * NetworkHeaderViewHolder and updates the arrow.
 */
package app.wifi.security.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class NetworkHeaderItem extends AbstractFlexibleItem implements IExpandable {
    public boolean expanded;

    /**
     * Live list returned by getSubItems; the rows added here are the children listed under this
     * header.
     */
    public final List<NetworkDetailItem> items;

    public NetworkHeaderItem() {
        this.expanded = true;
        this.items = new ArrayList();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.header_wifi_security_network_detail;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new NetworkHeaderViewHolder(view, flexibleAdapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int position, List list) {
        NetworkHeaderViewHolder networkHeaderViewHolder = (NetworkHeaderViewHolder) viewHolder;
        // Set again on every bind, replacing any listener left from an earlier bind of this
        // recycled view.
        networkHeaderViewHolder.itemView.setOnClickListener(view -> onHeaderClick(networkHeaderViewHolder, NetworkHeaderItem.this, view));
    }

    @Override
    public boolean isExpanded() {
        return this.expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getExpansionLevel() {
        // Level 0 marks a top-level header.
        return 0;
    }

    @Override
    public List<NetworkDetailItem> getSubItems() {
        return items;
    }

    public boolean equals(Object obj) {
        // Identity equality, so each header instance is its own adapter entry.
        return this == obj;
    }

    public static final void onHeaderClick(NetworkHeaderViewHolder networkHeaderViewHolder, NetworkHeaderItem networkHeaderItem, View view) {
        networkHeaderViewHolder.toggleExpansion();
        // The arrow is picked after the toggle, so it follows the new expanded value: true shows
        // svg_arrow_down and false shows svg_arrow_up.
        networkHeaderViewHolder.arrowImage.setImageResource(networkHeaderItem.expanded ? R.drawable.svg_arrow_down : R.drawable.svg_arrow_up);
    }

    public static final class NetworkHeaderViewHolder extends ExpandableViewHolder {
        public final AppCompatImageView arrowImage;

        public NetworkHeaderViewHolder(View view, FlexibleAdapter<?> flexibleAdapter) {
            super(view, flexibleAdapter);
            // Only the arrow needs a reference; the rest of the header layout is never changed in
            // code.
            AppCompatImageView arrowView = view.findViewById(R.id.arrowImageView);
            arrowImage = arrowView;
        }

        @Override
        public void toggleExpansion() {
            super.toggleExpansion();
        }
    }
}
