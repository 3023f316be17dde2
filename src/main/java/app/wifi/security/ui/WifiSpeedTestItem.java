/*
 * Shows one FlexibleAdapter row with a network-speed line and a button that opens the speed test
 * screen. createViewHolder finds the label and button in the item's layout, and bindViewHolder
 * fills the label with the stored network name and wires the button. A click starts
 * WifiSecurityTestSpeedActivity and logs an analytics event.
 */
package app.wifi.security.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.framework.analytics.Analytics;
import lib.text.codec.Strings;
import f.j.b.j.a.DimensionUtils;

import com.oh.app.R;
import com.oh.app.modules.wifisecurity.WifiSecurityTestSpeedActivity;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

public final class WifiSpeedTestItem extends AbstractFlexibleItem {
    /**
     * Inserted into the label text on every bind.
     */
    public final String networkName;

    public static final class SpeedTestViewHolder extends FlexibleViewHolder {
        public final TextView speedLabel;
        public final Button speedTestButton;

        public SpeedTestViewHolder(View view2, FlexibleAdapter<?> flexibleAdapter) {
            super(view2, flexibleAdapter, true);
            Intrinsics.checkNotNullParameter(view2, "");
            Intrinsics.checkNotNullParameter(flexibleAdapter, "");
            // Both views must exist in the item layout; a missing id fails the not-null check
            // right after the lookup.
            View findViewById = view2.findViewById(R.id.networkSpeedLabel);
            Intrinsics.checkNotNullExpressionValue(findViewById, Strings.decode(""));
            this.speedLabel = (TextView) findViewById;
            View findViewById2 = view2.findViewById(R.id.testSpeedButton);
            Intrinsics.checkNotNullExpressionValue(findViewById2, Strings.decode(""));
            this.speedTestButton = (Button) findViewById2;
        }
    }

    public WifiSpeedTestItem(String str) {
        Intrinsics.checkNotNullParameter(str, Strings.decode(""));
        this.networkName = str;
    }

    public static final void onTestSpeedClick(SpeedTestViewHolder speedTestViewHolder, View view) {
        Intrinsics.checkNotNullParameter(speedTestViewHolder, Strings.decode(""));
        // Uses the button's own context to start the activity through an explicit Intent.
        speedTestViewHolder.speedTestButton.getContext().startActivity(new Intent(speedTestViewHolder.speedTestButton.getContext(), WifiSecurityTestSpeedActivity.class));
        // The event is logged after the start request, with no parameters.
        Analytics.logEvent(Strings.decode(""), null);
    }

    @Override
    public boolean equals(Object other) {
        // Equality is identity, so two items with the same network name still count as different
        // items for the adapter.
        return this == other;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_wifi_security_network_speed;
    }

    @Override
    public SpeedTestViewHolder createViewHolder(View view2, FlexibleAdapter flexibleAdapter) {
        Intrinsics.checkNotNullParameter(view2, Strings.decode(""));
        Intrinsics.checkNotNullParameter(flexibleAdapter, Strings.decode(""));
        return new SpeedTestViewHolder(view2, flexibleAdapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder holder, int i, List list) {
        // The cast holds because createViewHolder is the only place these holders are built for
        // this item.
        SpeedTestViewHolder speedTestViewHolder = (SpeedTestViewHolder) holder;
        Intrinsics.checkNotNullParameter(speedTestViewHolder, Strings.decode(""));
        TextView textView = speedTestViewHolder.speedLabel;
        String str = this.networkName;
        // The resource string's single placeholder is filled with the network name; for example, a
        // %s in the template becomes that name.
        String format = String.format(DimensionUtils.getString(R.string.wifi_security_wifi_network_speed), Arrays.copyOf(new Object[]{str}, 1));
        Intrinsics.checkNotNullExpressionValue(format, Strings.decode(""));
        textView.setText(format);
        // The listener is set again on every bind, so a recycled holder always points at its
        // current holder instance.
        speedTestViewHolder.speedTestButton.setOnClickListener(view -> onTestSpeedClick(speedTestViewHolder, view));
    }
}
