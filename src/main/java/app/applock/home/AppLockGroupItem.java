/*
 * An expandable group header for a FlexibleAdapter list, holding AppLockItem children and showing
 * a title, the child count, an arrow and an optional bottom line. The adapter builds an
 * AppLockGroupViewHolder through createViewHolder and fills it in bindViewHolder. Clicking the
 * header calls onGroupClicked, which toggles expansion through the library view holder and then
 * redraws the arrow and bottom line from the new expanded state. Children are appended with
 * addItem and exposed as the live list from getSubItems.
 */
package app.applock.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.viewholders.ExpandableViewHolder;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class AppLockGroupItem extends AbstractFlexibleItem implements IExpandable {
    public final Context context;
    public final String title;
    /**
     * Set by the caller; the line is drawn only while this is true and the group is collapsed.
     */
    public boolean showBottomLine;
    public boolean expanded;
    /**
     * Filled through addItem and returned as is by getSubItems, so items added later show up in
     * the adapter and in the count on the next bind.
     */
    public final List<AppLockItem> items;

    public final class AppLockGroupViewHolder extends ExpandableViewHolder {
        public final TextView titleView;
        public final TextView descView;
        public final AppCompatImageView arrowView;
        public final View bottomLine;

        public AppLockGroupViewHolder(View view, FlexibleAdapter<?> flexibleAdapter) {
            super(view, flexibleAdapter);
            View findViewById = view.findViewById(R.id.titleTextView);
            this.titleView = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.titleDescTextView);
            this.descView = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.arrowImageView);
            this.arrowView = (AppCompatImageView) findViewById3;
            View findViewById4 = view.findViewById(R.id.bottomLine);
            this.bottomLine = findViewById4;
        }

        @Override
        public void toggleExpansion() {
            super.toggleExpansion();
        }
    }

    public AppLockGroupItem(Context context, String str) {
        this.context = context;
        this.title = str;
        this.items = new ArrayList<>();
    }

    // orders items by their labels, ignoring case
    public static final int compareByLabel(AppLockItem first, AppLockItem second) {
        int result = StringsKt.compareTo(first.appLabel, second.appLabel, true);
        // Clamps the comparison to -1, 0 or 1; for example "apple" against "Banana" compares below
        // zero without regard to case, so it returns -1.
        return result <= 0 ? result < 0 ? -1 : 0 : 1;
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
    public List<AppLockItem> getSubItems() {
        return this.items;
    }

    @Override
    public int getExpansionLevel() {
        // Level 0 marks the group as a top-level header with no expandable parent.
        return 0;
    }

    public final void addItem(AppLockItem appLockItem) {
        this.items.add(appLockItem);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by identity, so two groups with the same title and context are still
        // different items; hashCode stays consistent with that because equal references always
        // hash alike.
        return this == obj;
    }

    @Override
    public int hashCode() {
        return (this.title.hashCode() * 31) + this.context.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_group_app_lock_home;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int i, List list) {
        AppLockGroupViewHolder appLockGroupViewHolder = (AppLockGroupViewHolder) viewHolder;
        appLockGroupViewHolder.titleView.setText(this.title);
        // Shows the current child count in brackets, for example "(3)" for three added items; it
        // refreshes only when the item is bound again.
        appLockGroupViewHolder.descView.setText("(" + this.items.size() + ")");
        appLockGroupViewHolder.arrowView.setImageResource(this.expanded ? R.drawable.svg_arrow_up : R.drawable.svg_arrow_down);
        // 8 is View.GONE and 0 is View.VISIBLE: with showBottomLine true and the group collapsed
        // the line shows, and in every other case it is hidden.
        appLockGroupViewHolder.bottomLine.setVisibility((!this.showBottomLine || this.expanded) ? 8 : 0);
        // The listener is set again on every bind so a recycled view holder always acts on the
        // item it is now showing.
        appLockGroupViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AppLockGroupItem.onGroupClicked(appLockGroupViewHolder, AppLockGroupItem.this, view);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new AppLockGroupViewHolder(view, flexibleAdapter);
    }

    public static final void onGroupClicked(AppLockGroupViewHolder appLockGroupViewHolder, AppLockGroupItem appLockGroupItem, View view) {
        // The expanded flag is read after the toggle, so the arrow and bottom line below match the
        // new state rather than the old one.
        appLockGroupViewHolder.toggleExpansion();
        appLockGroupViewHolder.arrowView.setImageResource(appLockGroupItem.expanded ? R.drawable.svg_arrow_up : R.drawable.svg_arrow_down);
        appLockGroupViewHolder.bottomLine.setVisibility(appLockGroupItem.showBottomLine && !appLockGroupItem.expanded ? 0 : 8);
    }
}
