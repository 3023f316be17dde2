/*
 * List row for one device in a FlexibleAdapter list. It stores a type code, a name, an IP text and
 * whether the device is the user's own. createViewHolder builds a DeviceDetailViewHolder for the
 * item_wifi_security_device layout, and bindViewHolder fills that holder's views each time the row
 * is shown. The type code picks the row's icon.
 */
package app.wifi.security.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import lib.text.codec.Strings;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public final class DeviceDetailItem extends AbstractFlexibleItem {
    /**
     * 0 selects the phone icon, 1 the PC icon and 2 the unknown icon; any other value sets no icon
     * and leaves the image view as it was.
     */
    public final int type;

    public final String name;

    public final String ip;

    /**
     * When true, myDeviceLabel is visible; when false, it is GONE and takes no space in the row.
     */
    public final boolean isMine;

    public DeviceDetailItem(int type, String name, String ip, boolean isMine) {
        this.type = type;
        this.name = name;
        this.ip = ip;
        this.isMine = isMine;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_wifi_security_device;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new DeviceDetailViewHolder(view, flexibleAdapter);
    }

    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int i, List list) {
        // The cast holds because createViewHolder returns a DeviceDetailViewHolder for this item's
        // layout.
        DeviceDetailViewHolder deviceDetailViewHolder = (DeviceDetailViewHolder) viewHolder;
        deviceDetailViewHolder.nameLabel.setText(name);
        TextView ipLabel = deviceDetailViewHolder.ipLabel;
        // The IP is shown after the text that Strings.decode returns.
        ipLabel.setText(Strings.decode("") + ip);
        deviceDetailViewHolder.myDeviceLabel.setVisibility(isMine ? View.VISIBLE : View.GONE);
        switch (type) {
            case 0:
                deviceDetailViewHolder.iconImage.setImageResource(R.drawable.svg_wifi_security_detail_phone);
                break;
            case 1:
                deviceDetailViewHolder.iconImage.setImageResource(R.drawable.svg_wifi_security_detail_pc);
                break;
            case 2:
                deviceDetailViewHolder.iconImage.setImageResource(R.drawable.svg_wifi_security_detail_unknown);
                break;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality, so two items with equal fields stay separate entries in the adapter.
        return this == obj;
    }


    public static final class DeviceDetailViewHolder extends FlexibleViewHolder {
        public final ImageView iconImage;

        public final TextView ipLabel;

        public final TextView myDeviceLabel;

        public final TextView nameLabel;

        /**
         * Looks the four views up once, so each bind only sets text, visibility and an image.
         */
        public DeviceDetailViewHolder(View view, FlexibleAdapter<?> flexibleAdapter) {
            super(view, flexibleAdapter, true);
            TextView nameView = view.findViewById(R.id.deviceNameLabel);
            nameLabel = nameView;
            TextView myDeviceView = view.findViewById(R.id.myDeviceLabel);
            myDeviceLabel = myDeviceView;
            TextView ipView = view.findViewById(R.id.deviceIpLabel);
            ipLabel = ipView;
            AppCompatImageView iconView = view.findViewById(R.id.iconImageView);
            iconImage = iconView;
        }
    }
}
