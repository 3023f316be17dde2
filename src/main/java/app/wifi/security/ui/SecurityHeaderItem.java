/*
 * Expandable header whose children are the NetworkSecurityItem rows in items. It starts expanded.
 * FlexibleAdapter asks isExpanded and getSubItems which rows to show, and setExpanded stores the
 * state the adapter sets. A click toggles expansion through SecurityHeaderViewHolder and then
 * updates the arrow to match.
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

public final class SecurityHeaderItem extends AbstractFlexibleItem implements IExpandable {
    public boolean expanded;

    /**
     * Live list returned by getSubItems; the rows added here are the children listed under this
     * header.
     */
    public final List<NetworkSecurityItem> items;

    public SecurityHeaderItem() {
        this.expanded = true;
        this.items = new ArrayList();
    }

    public int getLayoutRes() {
        return R.layout.header_wifi_security_network_security;
    }

    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new SecurityHeaderViewHolder(view, flexibleAdapter);
    }

    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int position, List list) {
        SecurityHeaderViewHolder securityHeaderViewHolder = (SecurityHeaderViewHolder) viewHolder;
        // Inside the lambda, this is the enclosing SecurityHeaderItem and not the listener; the
        // listener is replaced on every bind of a recycled view.
        securityHeaderViewHolder.itemView.setOnClickListener(view -> onHeaderClick(securityHeaderViewHolder, this, view));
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

    public List<NetworkSecurityItem> getSubItems() {
        return items;
    }

    public boolean equals(Object obj) {
        // Identity equality, so each header instance is its own adapter entry.
        return this == obj;
    }

    public static final void onHeaderClick(SecurityHeaderViewHolder securityHeaderViewHolder, SecurityHeaderItem securityHeaderItem, View view) {
        securityHeaderViewHolder.toggleExpansion();
        // The arrow is picked after the toggle, so it follows the new expanded value: true shows
        // svg_arrow_down and false shows svg_arrow_up.
        securityHeaderViewHolder.arrowImage.setImageResource(securityHeaderItem.expanded ? R.drawable.svg_arrow_down : R.drawable.svg_arrow_up);
    }


    public static final class SecurityHeaderViewHolder extends ExpandableViewHolder {
        public final AppCompatImageView arrowImage;

        public SecurityHeaderViewHolder(View view, FlexibleAdapter<?> flexibleAdapter) {
            super(view, flexibleAdapter);
            AppCompatImageView arrowView = view.findViewById(R.id.arrowImageView);
            arrowImage = arrowView;
        }

        @Override
        public void toggleExpansion() {
            super.toggleExpansion();
        }
    }
}
