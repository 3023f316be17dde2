package app.cpu.detail.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import app.main.core.Strings;
import app.core.ui.AppInfoCache;
import app.tallarix.scan.ScanResultCache;
import memory.RunningApp;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import h.r.b.o;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class CpuDetailItem extends AbstractFlexibleItem {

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
            o.o00(view, Strings.decode(""));
            ImageView imageView = (ImageView) view.findViewById(R.id.cpu_detail_item_icon);
            o.ooo(imageView, Strings.decode(""));
            this.icon = imageView;
            TextView textView = (TextView) view.findViewById(R.id.cpu_detail_item_label);
            o.ooo(textView, Strings.decode(""));
            this.label = textView;
            AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.cpu_detail_item_check_state_view);
            o.ooo(appCompatImageView, Strings.decode(""));
            this.checkStateView = appCompatImageView;
            View findViewById = view.findViewById(R.id.lineView);
            o.ooo(findViewById, Strings.decode(""));
            this.divider = findViewById;
        }
    }


    // Toggles whether this app is selected and updates its check box.
    public static final void onItemClick(CpuDetailItem cpuDetailItem, CpuDetailViewHolder cpuDetailViewHolder, FlexibleAdapter flexibleAdapter, View view) {
        o.o00(cpuDetailItem, Strings.decode(""));
        o.o00(cpuDetailViewHolder, Strings.decode(""));
        o.o00(flexibleAdapter, Strings.decode(""));
        if (ScanResultCache.scanNames.contains(cpuDetailItem.name)) {
            ScanResultCache.updateScanSelection(cpuDetailItem.name, false);
            cpuDetailViewHolder.checkStateView.setImageResource(R.drawable.svg_cpu_detail_item_unchecked_box);
        } else {
            ScanResultCache.updateScanSelection(cpuDetailItem.name, true);
            cpuDetailViewHolder.checkStateView.setImageResource(R.drawable.svg_check_box_selected);
        }
        flexibleAdapter.notifyDataSetChanged();
    }

    @NotNull
    public final String name;

    @NotNull
    public final RunningApp extra;

    public CpuDetailItem(@NotNull String str, @NotNull RunningApp runningApp) {
        o.o00(str, Strings.decode(""));
        o.o00(runningApp, Strings.decode(""));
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
        o.o00(view, Strings.decode(""));
        return new CpuDetailViewHolder(view, flexibleAdapter);
    }

    @Override
    public void bindViewHolder(@NotNull FlexibleAdapter flexibleAdapter, @NotNull RecyclerView.ViewHolder holder, int i, @NotNull List list) {
        o.o00(flexibleAdapter, Strings.decode(""));
        o.o00(holder, Strings.decode(""));
        o.o00(list, Strings.decode(""));
        CpuDetailViewHolder cpuDetailViewHolder = (CpuDetailViewHolder) holder;
        cpuDetailViewHolder.label.setText(AppInfoCache.INSTANCE.getAppLabelByPackage(this.name));
        cpuDetailViewHolder.icon.setImageDrawable(AppInfoCache.INSTANCE.getAppIcon(this.name));
        if (ScanResultCache.scanNames.contains(this.name)) {
            cpuDetailViewHolder.checkStateView.setImageResource(R.drawable.svg_check_box_selected);
        } else {
            cpuDetailViewHolder.checkStateView.setImageResource(R.drawable.svg_cpu_detail_item_unchecked_box);
        }
        cpuDetailViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CpuDetailItem.onItemClick(CpuDetailItem.this, cpuDetailViewHolder, flexibleAdapter, view);
            }
        });
        if (i == flexibleAdapter.getItemCount() - 1) {
            cpuDetailViewHolder.divider.setVisibility(8);
        } else {
            cpuDetailViewHolder.divider.setVisibility(0);
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return this == obj;
    }

    @Override
    public int hashCode() {
        return this.name.hashCode() + 527;
    }
}
