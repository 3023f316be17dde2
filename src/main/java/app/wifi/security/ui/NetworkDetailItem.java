/*
 * Row that shows a title and a content string. It binds them into a NetworkDetailViewHolder built
 * for the item_wifi_security_network_detail layout. Both strings are fixed at construction and set
 * again on every bind.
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

public final class NetworkDetailItem extends AbstractFlexibleItem {
    public final String title;

    public final String content;

    public NetworkDetailItem(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_wifi_security_network_detail;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new NetworkDetailViewHolder(view, flexibleAdapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int position, List list) {
        // The cast holds because createViewHolder returns a NetworkDetailViewHolder for this
        // layout.
        NetworkDetailViewHolder networkDetailViewHolder = (NetworkDetailViewHolder) viewHolder;
        networkDetailViewHolder.titleLabel.setText(title);
        networkDetailViewHolder.contentLabel.setText(content);
    }

    public boolean equals(Object obj) {
        // Identity equality, so two rows with the same title and content remain separate adapter
        // entries.
        return this == obj;
    }


    public static final class NetworkDetailViewHolder extends FlexibleViewHolder {
        public final TextView contentLabel;

        public final TextView titleLabel;

        /**
         * Looks both labels up once, so each bind only sets text.
         */
        public NetworkDetailViewHolder(View view, FlexibleAdapter<?> flexibleAdapter) {
            super(view, flexibleAdapter, true);
            TextView titleView = view.findViewById(R.id.titleLabel);
            titleLabel = titleView;
            TextView contentView = view.findViewById(R.id.contentLabel);
            contentLabel = contentView;
        }
    }
}
