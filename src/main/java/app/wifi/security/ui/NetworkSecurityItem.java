/*
 * Single-line row that shows one title string in a NetworkSecurityViewHolder, built for the
 * item_wifi_security_network_security layout. The title is fixed at construction and set again on
 * every bind, so a recycled holder always shows the title of the item bound last.
 */
package app.wifi.security.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public final class NetworkSecurityItem extends AbstractFlexibleItem {
    public final String title;

    public NetworkSecurityItem(String title) {
        this.title = title;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_wifi_security_network_security;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new NetworkSecurityViewHolder(view, flexibleAdapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int position, List list) {
        NetworkSecurityViewHolder networkSecurityViewHolder = (NetworkSecurityViewHolder) viewHolder;
        networkSecurityViewHolder.titleLabel.setText(title);
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality, so two rows with the same title remain separate adapter entries.
        return this == obj;
    }

    public static final class NetworkSecurityViewHolder extends FlexibleViewHolder {
        public final TextView titleLabel;

        public NetworkSecurityViewHolder(View view, FlexibleAdapter<?> flexibleAdapter) {
            // Looks the label up once, so each bind only sets its text.
            super(view, flexibleAdapter, true);
            TextView titleView = view.findViewById(R.id.titleLabel);
            titleLabel = titleView;
        }
    }
}
