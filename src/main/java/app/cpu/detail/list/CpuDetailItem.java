/*
 * Each row stands for one scanned app and shows its label, its icon, and a check box that reflects
 * whether its name is in ScanResultCache.scanNames. Tapping a row flips that membership through
 * updateScanSelection and sets the box image at once. The tap then has the adapter rebind all
 * rows, so the category header recounts the selection. The name is the row's key: it is used in
 * the selection set and is passed to AppInfoCache as a package to look up the label and icon.
 */
package app.cpu.detail.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import lib.text.codec.Strings;
import app.core.ui.AppInfoCache;
import app.tallarix.scan.ScanResultCache;
import memory.RunningApp;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class CpuDetailItem extends AbstractFlexibleItem {

    /**
     * Holds the four views of one row, found once by id; a missing id throws during construction.
     */
    public static final class CpuDetailViewHolder extends FlexibleViewHolder {
        @NotNull
        public final ImageView icon;
        @NotNull
        public final TextView label;
        @NotNull
        public final AppCompatImageView checkStateView;
        @NotNull
        public final View divider;

        public CpuDetailViewHolder(@NotNull View view, @NotNull FlexibleAdapter<?> flexibleAdapter) {
            super(view, flexibleAdapter, false);
            Intrinsics.checkNotNullParameter(view, Strings.decode(""));
            ImageView imageView = (ImageView) view.findViewById(R.id.cpu_detail_item_icon);
            Intrinsics.checkNotNullExpressionValue(imageView, Strings.decode(""));
            this.icon = imageView;
            TextView textView = (TextView) view.findViewById(R.id.cpu_detail_item_label);
            Intrinsics.checkNotNullExpressionValue(textView, Strings.decode(""));
            this.label = textView;
            AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.cpu_detail_item_check_state_view);
            Intrinsics.checkNotNullExpressionValue(appCompatImageView, Strings.decode(""));
            this.checkStateView = appCompatImageView;
            View findViewById = view.findViewById(R.id.lineView);
            Intrinsics.checkNotNullExpressionValue(findViewById, Strings.decode(""));
            this.divider = findViewById;
        }
    }


    // Toggles whether this app is selected and updates its check box.
    public static final void onItemClick(CpuDetailItem cpuDetailItem, CpuDetailViewHolder cpuDetailViewHolder, FlexibleAdapter flexibleAdapter, View view) {
        Intrinsics.checkNotNullParameter(cpuDetailItem, Strings.decode(""));
        Intrinsics.checkNotNullParameter(cpuDetailViewHolder, Strings.decode(""));
        Intrinsics.checkNotNullParameter(flexibleAdapter, Strings.decode(""));
        // The branch follows current membership, so two taps in a row return the item to where it
        // started.
        if (ScanResultCache.scanNames.contains(cpuDetailItem.name)) {
            ScanResultCache.updateScanSelection(cpuDetailItem.name, false);
            // The image is set directly here, and the rebind below sets the same image again from
            // scanNames.
            cpuDetailViewHolder.checkStateView.setImageResource(R.drawable.svg_cpu_detail_item_unchecked_box);
        } else {
            ScanResultCache.updateScanSelection(cpuDetailItem.name, true);
            cpuDetailViewHolder.checkStateView.setImageResource(R.drawable.svg_check_box_selected);
        }
        // This is a full rebind rather than a one-row refresh, so the category header recomputes
        // its tri-state view from the new selection count.
        flexibleAdapter.notifyDataSetChanged();
    }

    @NotNull
    public final String name;

    /**
     * The running-app data travels with the item; neither list class reads it while binding or
     * handling clicks.
     */
    @NotNull
    public final RunningApp extra;

    public CpuDetailItem(@NotNull String str, @NotNull RunningApp runningApp) {
        Intrinsics.checkNotNullParameter(str, Strings.decode(""));
        Intrinsics.checkNotNullParameter(runningApp, Strings.decode(""));
        this.name = str;
        this.extra = runningApp;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_layout_cpu_detail;
    }

    @Override
    @NotNull
    public RecyclerView.ViewHolder createViewHolder(@NotNull View view, @NotNull FlexibleAdapter flexibleAdapter) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        return new CpuDetailViewHolder(view, flexibleAdapter);
    }

    @Override
    public void bindViewHolder(@NotNull FlexibleAdapter flexibleAdapter, @NotNull RecyclerView.ViewHolder holder, int i, @NotNull List list) {
        Intrinsics.checkNotNullParameter(flexibleAdapter, Strings.decode(""));
        Intrinsics.checkNotNullParameter(holder, Strings.decode(""));
        Intrinsics.checkNotNullParameter(list, Strings.decode(""));
        CpuDetailViewHolder cpuDetailViewHolder = (CpuDetailViewHolder) holder;
        // The label and icon are fetched from AppInfoCache on every bind, keyed by the name.
        cpuDetailViewHolder.label.setText(AppInfoCache.INSTANCE.getAppLabelByPackage(this.name));
        cpuDetailViewHolder.icon.setImageDrawable(AppInfoCache.INSTANCE.getAppIcon(this.name));
        // The box is drawn from scanNames at bind time, which is how a select-all tap on the
        // header reaches this row.
        if (ScanResultCache.scanNames.contains(this.name)) {
            cpuDetailViewHolder.checkStateView.setImageResource(R.drawable.svg_check_box_selected);
        } else {
            cpuDetailViewHolder.checkStateView.setImageResource(R.drawable.svg_cpu_detail_item_unchecked_box);
        }
        // The listener is replaced on each bind and captures this item together with the current
        // holder and adapter, so a recycled view toggles the app it now shows.
        cpuDetailViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CpuDetailItem.onItemClick(CpuDetailItem.this, cpuDetailViewHolder, flexibleAdapter, view);
            }
        });
        // The divider is hidden (GONE) on the last adapter position and shown (VISIBLE) elsewhere.
        // For example, with 5 adapter items only position 4 loses it; getItemCount counts every
        // adapter item, not only app rows.
        if (i == flexibleAdapter.getItemCount() - 1) {
            cpuDetailViewHolder.divider.setVisibility(8);
        } else {
            cpuDetailViewHolder.divider.setVisibility(0);
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality is by identity; two items with the same name are still different items.
        return this == obj;
    }

    @Override
    public int hashCode() {
        // Equal objects are the same instance, so a hash based on the name stays consistent with
        // equals; distinct items that share a name also share a hash.
        return this.name.hashCode() + 527;
    }
}
