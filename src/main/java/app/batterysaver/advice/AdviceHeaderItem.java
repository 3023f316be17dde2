/*
 * Header row of an expandable group in the battery-saver advice list, owning the AdviceItem
 * children that the adapter shows beneath it. Binding renders the title, an arrow for the expanded
 * state and a three-state checkbox computed from how many children are checked. Tapping the
 * checkbox sets every child to the same value and then calls onToggleAll. Tapping the row asks the
 * library view holder to expand or collapse, then redraws the arrow and bottom line.
 * selectedPackageNames reads back the package names of the checked children in list order.
 */
package app.batterysaver.advice;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.view.ThreeStateView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.viewholders.ExpandableViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;

public final class AdviceHeaderItem extends AbstractFlexibleItem implements IExpandable {
    /**
     * Set by the adapter through setExpanded; bind and the row click handler read it to choose the
     * arrow.
     */
    public boolean expanded;
    public final String title;
    /**
     * Live list handed out by getSubItems, so the children the adapter expands are these same
     * objects, and checked flags are read and written on them in place.
     */
    public final List<AdviceItem> items;
    public final Context context;
    /**
     * Called after a checkbox tap has set every child; this item does no rebinding of its own
     * after that tap.
     */
    public final Function0<Unit> onToggleAll;
    /**
     * Consulted only when the row is tapped; bind always hides the line.
     */
    public boolean showBottomLine;

    public AdviceHeaderItem(
            Context context, String str, Function0<Unit> function0) {
        super();
        this.context = context;
        this.title = str;
        this.onToggleAll = function0;
        this.items = new ArrayList();
    }

    @Override
    public int getExpansionLevel() {
        return 0;
    }

    @Override
    public boolean isExpanded() {
        return this.expanded;
    }

    @Override
    public void setExpanded(boolean z) {
        this.expanded = z;
    }

    @Override
    public List<AdviceItem> getSubItems() {
        return this.items;
    }

    @Override
    public int hashCode() {
        return (((((((this.context.hashCode() * 31) +
                this.title.hashCode()) * 31) + Boolean.hashCode(this.expanded))
                * 31) + this.items.hashCode()) * 31) + this.onToggleAll.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_battery_saver_header;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new HeaderViewHolder(view, flexibleAdapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int i, List list) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
        headerViewHolder.titleView.setText(this.title);
        if (this.expanded) {
            headerViewHolder.arrowView.setImageResource(R.drawable.svg_arrow_up);
        } else {
            headerViewHolder.arrowView.setImageResource(R.drawable.svg_arrow_down);
        }
        ThreeStateView threeStateView = headerViewHolder.threeStateView;
        // Example: 3 children with 1 checked gives state 2, none checked gives 1, all 3 checked
        // gives 0; an empty list counts as none checked and shows 1.
        int checkedCount = 0;
        for (AdviceItem adviceItem : this.items) {
            if (adviceItem.checked) {
                checkedCount++;
            }
        }
        // 1: none checked, 2: some checked, 0: all checked
        threeStateView.setState(checkedCount == 0 ? 1 : checkedCount == this.items.size() ? 0 : 2);
        headerViewHolder.checkboxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Any state other than all-checked (0) checks every child, and all-checked
                // unchecks them, so repeated taps alternate between all and none.
                boolean z = headerViewHolder.threeStateView.getState() != 0;
                for (AdviceItem adviceItem : AdviceHeaderItem.this.items) {
                    adviceItem.checked = z;
                }
                // Called once after the loop, not once per child.
                AdviceHeaderItem.this.onToggleAll.invoke();
            }
        });
        headerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The library holder drives expansion; expanded is read right afterwards and is
                // expected to already hold the new value set through setExpanded.
                headerViewHolder.toggleExpansion();
                if (AdviceHeaderItem.this.expanded) {
                    headerViewHolder.arrowView.setImageResource(R.drawable.svg_arrow_up);
                } else {
                    headerViewHolder.arrowView.setImageResource(R.drawable.svg_arrow_down);
                }
                // Visible (0) only when showBottomLine is set and the group is now collapsed;
                // otherwise invisible (4), which keeps the line's space in the layout.
                if (AdviceHeaderItem.this.showBottomLine && !AdviceHeaderItem.this.expanded) {
                    headerViewHolder.bottomLine.setVisibility(0);
                } else {
                    headerViewHolder.bottomLine.setVisibility(4);
                }
            }
        });
        // Each bind starts with the line hidden whatever showBottomLine says; only a row tap can
        // reveal it.
        headerViewHolder.bottomLine.setVisibility(4);
    }

    /**
     * Empty when nothing is checked; order follows items.
     */
    public final ArrayList<String> selectedPackageNames() {
        ArrayList<String> arrayList = new ArrayList<>();
        for (AdviceItem adviceItem : this.items) {
            if (adviceItem.checked) {
                arrayList.add(adviceItem.packageName);
            }
        }
        return arrayList;
    }

    /**
     * Looks up the header's child views once per inflated row, so bind only has to set values on
     * them.
     */
    public final class HeaderViewHolder extends ExpandableViewHolder {
        public final TextView titleView;
        public final AppCompatImageView arrowView;
        public final FrameLayout checkboxContainer;
        public final ThreeStateView threeStateView;
        public final View bottomLine;

        public HeaderViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter);
            View findViewById = view.findViewById(R.id.typeTitle);
            this.titleView = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.arrowImageView);
            this.arrowView = (AppCompatImageView) findViewById2;
            View findViewById3 = view.findViewById(R.id.checkboxContainer);
            this.checkboxContainer = (FrameLayout) findViewById3;
            View findViewById4 = view.findViewById(R.id.threeStateView);
            this.threeStateView = (ThreeStateView) findViewById4;
            View findViewById5 = view.findViewById(R.id.bottom_line);
            this.bottomLine = findViewById5;
        }

        @Override
        public void toggleExpansion() {
            super.toggleExpansion();
        }
    }
}
