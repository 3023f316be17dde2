/*
 * Renders the header row of the CPU detail list as a tri-state select-all control and handles taps
 * on it. The selection lives in ScanResultCache: scanNames holds the selected names and
 * scanResults holds every listed item. The header derives its state only by comparing the sizes of
 * those two collections. A tap rewrites scanNames, reports the new count through onCountChanged,
 * and makes the adapter rebind every row so the item check boxes and this header update together.
 */
package app.cpu.detail.list;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.view.ThreeStateView;

import lib.text.codec.Strings;
import app.tallarix.scan.ScanResultCache;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class CpuCategoryItem extends AbstractFlexibleItem {

    /**
     * Looks up the tri-state view and the tappable container once, when the row is created, so
     * binding does not search the view tree.
     */
    public static final class CpuCategoryViewHolder extends FlexibleViewHolder {
        @NotNull
        public final ThreeStateView stateView;
        @NotNull
        public final FrameLayout checkboxContainer;

        public CpuCategoryViewHolder(@NotNull View view, @NotNull FlexibleAdapter<?> flexibleAdapter) {
            super(view, flexibleAdapter, false);
            Intrinsics.checkNotNullParameter(view, Strings.decode(""));
            ThreeStateView threeStateView = (ThreeStateView) view.findViewById(R.id.threeStateView);
            // Each not-null check throws if the layout lacks that id, so a wrong layout fails when
            // the holder is built rather than later during binding.
            Intrinsics.checkNotNullExpressionValue(threeStateView, Strings.decode(""));
            this.stateView = threeStateView;
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.checkboxContainer);
            Intrinsics.checkNotNullExpressionValue(frameLayout, Strings.decode(""));
            this.checkboxContainer = frameLayout;
        }
    }


    // Selects every scanned app, or clears the selection when all are already selected.
    public static final void onSelectAllClick(FlexibleAdapter flexibleAdapter, View view) {
        Intrinsics.checkNotNullParameter(flexibleAdapter, Strings.decode(""));
        // All items count as selected exactly when the sizes match. For example, a tap with 3 of 3
        // selected clears the selection to 0, while a tap with 1 of 3 selected clears it and
        // refills it to 3.
        if (ScanResultCache.scanNames.size() == ScanResultCache.scanResults.size()) {
            ScanResultCache.scanNames.clear();
            // The count listener is optional and is read fresh on each tap, so the count is
            // reported only while one is registered.
            Function1 onCountChanged = ScanResultCache.onCountChanged;
            if (onCountChanged != null) {
                onCountChanged.invoke(ScanResultCache.scanNames.size());
            }
        } else {
            // Clearing first means the refill leaves exactly the names in scanResults, whatever
            // was partly selected before.
            ScanResultCache.scanNames.clear();
            for (CpuDetailItem cpuDetailItem : ScanResultCache.scanResults) {
                ScanResultCache.scanNames.add(cpuDetailItem.name);
            }
            Function1 onCountChanged2 = ScanResultCache.onCountChanged;
            if (onCountChanged2 != null) {
                onCountChanged2.invoke(ScanResultCache.scanNames.size());
            }
        }
        // Nothing here touches the row views directly; the full rebind redraws each item's check
        // box and this header's tri-state view from the new scanNames.
        flexibleAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_layout_cpu_detail_category;
    }

    @Override
    @NotNull
    public RecyclerView.ViewHolder createViewHolder(@NotNull View view, @NotNull FlexibleAdapter flexibleAdapter) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        return new CpuCategoryViewHolder(view, flexibleAdapter);
    }

    @Override
    public void bindViewHolder(@NotNull FlexibleAdapter flexibleAdapter, @NotNull RecyclerView.ViewHolder holder, int i, @NotNull List list) {
        Intrinsics.checkNotNullParameter(flexibleAdapter, Strings.decode(""));
        Intrinsics.checkNotNullParameter(holder, Strings.decode(""));
        Intrinsics.checkNotNullParameter(list, Strings.decode(""));
        CpuCategoryViewHolder cpuCategoryViewHolder = (CpuCategoryViewHolder) holder;
        // With none selected the state is 1, with all selected it is 0, and otherwise it is 2. An
        // empty scanResults also gives size 0, so it takes the first branch and shows 1.
        int size = ScanResultCache.scanNames.size();
        if (size == 0) {
            cpuCategoryViewHolder.stateView.setState(1);
        } else if (size == ScanResultCache.scanResults.size()) {
            cpuCategoryViewHolder.stateView.setState(0);
        } else {
            cpuCategoryViewHolder.stateView.setState(2);
        }
        // The listener is replaced on every bind and captures this call's adapter, so a recycled
        // row acts on the adapter it was last bound with.
        cpuCategoryViewHolder.checkboxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CpuCategoryItem.onSelectAllClick(flexibleAdapter, view);
            }
        });
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality is by identity, so only this same instance counts as the same item.
        return this == obj;
    }

    @Override
    public int hashCode() {
        // Scaling the inherited hash keeps equal objects, which here means the same instance, on
        // equal hashes.
        return super.hashCode() * 17;
    }
}
