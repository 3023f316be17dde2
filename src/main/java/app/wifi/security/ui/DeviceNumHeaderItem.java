/*
 * Expandable header row that shows a device count, with DeviceDetailItem rows as its sub-items. It
 * starts expanded, and FlexibleAdapter reads isExpanded and getSubItems to decide which child rows
 * to show. A click on the header toggles expansion through its ExpandableViewHolder and then swaps
 * the arrow image to match the new state.
 */
package app.wifi.security.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import f.j.b.j.a.DimensionUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DeviceNumHeaderItem extends AbstractFlexibleItem implements IExpandable {
    /**
     * The shown count is fixed at construction and is not tied to devices.size().
     */
    public final int deviceCount;

    public boolean expanded;

    /**
     * Returned as-is by getSubItems, so rows added here become this header's children.
     */
    public final List<DeviceDetailItem> devices;

    public DeviceNumHeaderItem(int deviceCount) {
        this.deviceCount = deviceCount;
        expanded = true;
        devices = new ArrayList<>();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.header_wifi_security_device;
    }

    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new DeviceNumViewHolder(view, flexibleAdapter);
    }

    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int position, List list) {
        DeviceNumViewHolder holder = (DeviceNumViewHolder) viewHolder;
        TextView label = holder.deviceNumLabel;
        // The string resource is used as a format pattern with deviceCount as its only argument;
        // Arrays.copyOf just builds that one-element array, so a count of 3 fills the placeholder
        // with 3.
        String text = String.format(DimensionUtils.getString(R.string.wifi_security_wifi_connect_device_num), Arrays.copyOf(new Object[]{deviceCount}, 1));
        label.setText(text);
        // Set again on every bind, replacing any listener left from an earlier bind of this
        // recycled view.
        holder.itemView.setOnClickListener(view -> onHeaderClick(holder, DeviceNumHeaderItem.this, view));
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
    public List<DeviceDetailItem> getSubItems() {
        return devices;
    }

    public boolean equals(Object obj) {
        return this == obj;
    }

    public static final void onHeaderClick(DeviceNumViewHolder deviceNumViewHolder, DeviceNumHeaderItem deviceNumHeaderItem, View view) {
        deviceNumViewHolder.toggleExpansion();
        // The arrow is picked after the toggle, so it follows the new expanded value: true shows
        // svg_arrow_down and false shows svg_arrow_up.
        deviceNumViewHolder.arrowImage.setImageResource(deviceNumHeaderItem.expanded ? R.drawable.svg_arrow_down : R.drawable.svg_arrow_up);
    }


    public static final class DeviceNumViewHolder extends ExpandableViewHolder {
        public final AppCompatImageView arrowImage;

        public final TextView deviceNumLabel;

        public DeviceNumViewHolder(View view, FlexibleAdapter<?> flexibleAdapter) {
            super(view, flexibleAdapter);
            AppCompatImageView arrowView = view.findViewById(R.id.arrowImageView);
            arrowImage = arrowView;
            TextView labelView = view.findViewById(R.id.deviceNumLabel);
            deviceNumLabel = labelView;
        }

        @Override
        public void toggleExpansion() {
            super.toggleExpansion();
        }
    }
}
