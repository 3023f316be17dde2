/*
 * Defines an expandable header row whose children are the CategoryItem entries in items, showing
 * their combined size, a tri-state select-all checkbox and an expand arrow. bindViewHolder derives
 * the displayed values from the children at bind time: getTotalSize for the label and a count of
 * selected children for the checkbox. The checkbox container calls onCheckAllClick, which sets
 * selected on every child and notifies listener; a tap elsewhere on the row calls onHeaderClick,
 * which toggles expansion through the holder. Rows start in the scanning state, with the size,
 * arrow and checkbox hidden behind a progress bar.
 */
package app.drarebex.external;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.view.ThreeStateView;

import app.drarebex.detail.model.OnChangeListener;
import app.drarebex.detail.model.Releasable;
import app.util.SizeFormatter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Summary item
 */
public final class SummaryItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem implements IExpandable, Releasable {

    public final Context context;
    public final String title;
    /**
     * Live child list, returned as is by getSubItems; sizes and selection are read from it on each
     * bind.
     */
    public final List<CategoryItem> items;
    public boolean scanning;
    public boolean expanded;
    /**
     * Called after onCheckAllClick changes the children; ListenerForwarder also reads this field
     * each time it relays.
     */
    public OnChangeListener listener;

    public SummaryItem(Context context, String title) {
        super();
        this.context = context;
        this.title = title;
        this.items = new ArrayList<>();
        scanning = true;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view,
                                       FlexibleAdapter adapter) {
        return new SummaryViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                  RecyclerView.ViewHolder holder, int position, List payloads) {
        SummaryViewHolder h = (SummaryViewHolder) holder;
        h.sizeLabel.setText(SizeFormatter.INSTANCE.format(getTotalSize(), true));
        h.subtitleLabel.setText(title);
        // Down arrow when expanded, up arrow when collapsed.
        h.arrowView.setImageResource(expanded ? R.drawable.svg_arrow_down : R.drawable.svg_arrow_up);

        if (getTotalSize() == 0L) {
            h.sizeLabel.setTextColor(ContextCompat.getColor(context, R.color.black_36_transparent));
            h.arrowView.setVisibility(View.INVISIBLE);
            // A summary whose children total zero bytes collapses itself if it is open.
            if (expanded) {
                h.toggle();
            }
        } else {
            h.sizeLabel.setTextColor(ContextCompat.getColor(context, R.color.primary_green));
            h.arrowView.setVisibility(View.VISIBLE);
        }

        // Example: 3 children with 2 selected gives s = 2, which is neither 0 nor 3, so state 2;
        // with no children s = 0 and the box shows unchecked.
        int s = 0;
        for (CategoryItem it : items) {
            if (it.selected) s++;
        }
        // 1: none selected, 0: all selected, 2: some selected
        h.checkBox.setState(s == 0 ? 1 : (s == items.size() ? 0 : 2));

        // The checkbox container is hidden while scanning, along with the size and arrow.
        if (scanning) {
            h.progressBar.setVisibility(View.VISIBLE);
            h.sizeLabel.setVisibility(View.INVISIBLE);
            h.arrowView.setVisibility(View.INVISIBLE);
            h.container.setVisibility(View.INVISIBLE);
        } else {
            h.progressBar.setVisibility(View.GONE);
            h.sizeLabel.setVisibility(View.VISIBLE);
            h.arrowView.setVisibility(View.VISIBLE);
            h.container.setVisibility(View.VISIBLE);
        }
        h.container.setOnClickListener(v -> onCheckAllClick(this ,h , v));
        h.itemView.setOnClickListener(v -> onHeaderClick(h, this ,v));
    }

    /**
     * check all item
     * @param h ViewHolder
     */
    public static void onCheckAllClick(SummaryItem item,
                                       SummaryViewHolder h,
                                       View v) {
        // With no children there is nothing to change and the listener is not called.
        if (item.items.isEmpty()) return;

        // Example: all selected (state 0) gives flag false and clears every child; state 1 or 2
        // gives flag true and selects all. The box is not redrawn here; it changes when the row is
        // bound again.
        boolean flag = h.checkBox.getState() != 0;
        for (CategoryItem it : item.items) {
            it.selected = flag;
        }

        OnChangeListener listener = item.listener;
        if (listener != null) listener.onChanged();
    }

    /**
     * on  header item was clicked
     * @param h ViewHolder
     */
    public static void onHeaderClick(SummaryViewHolder h,
                                     SummaryItem item,
                                     View v) {
        h.toggle();
        // Read after toggle(), so the arrow follows whatever expanded holds once the adapter has
        // handled the toggle.
        h.arrowView.setImageResource(item.expanded ? R.drawable.svg_arrow_down : R.drawable.svg_arrow_up);
    }

    /**
     * Orders category items by size, largest first.
     */
    public static int compareBySize(CategoryItem first, CategoryItem second) {
        // Arguments are swapped to sort from largest to smallest. Example: sizes 10 and 20 give
        // Long.compare(20, 10) = 1, so the 10-byte item sorts after the 20-byte one.
        return Long.compare(second.size, first.size);
    }

    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int hashCode() {
        int result = context.hashCode();
        result = 31 * result + (listener != null ? listener.hashCode() : 0);
        result = 31 * result + Boolean.hashCode(expanded);
        result = 31 * result + items.hashCode();
        return result;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean isExpanded() {
        return this.expanded;
    }

    @Override
    public int getExpansionLevel() {
        // Level 0 marks this as a top-level expandable whose sub items sit one level below it.
        return 0;
    }

    @Override
    public List<CategoryItem> getSubItems() {
        return items;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.special_clean_home_clean_item;
    }

    @Override
    public void release() {
    }

    public final class SummaryViewHolder extends ExpandableViewHolder {

        public ViewGroup container;
        public TextView sizeLabel;
        public TextView subtitleLabel;
        public AppCompatImageView arrowView;
        public ThreeStateView checkBox;
        public final ProgressBar progressBar;

        public SummaryViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter);
            View findViewById = view.findViewById(R.id.size_label);
            sizeLabel = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.subtitle_label);
            subtitleLabel = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.arrow_image_view);
            arrowView = (AppCompatImageView) findViewById3;
            View findViewById4 = view.findViewById(R.id.three_state_view);
            checkBox = (ThreeStateView) findViewById4;
            View findViewById5 = view.findViewById(R.id.checkbox_container);
            container = (ViewGroup) findViewById5;
            View findViewById6 = view.findViewById(R.id.scan_progress_bar);
            progressBar = (ProgressBar) findViewById6;
        }

        public void toggle() {
            // Public wrapper around toggleExpansion, so bindViewHolder and the static click
            // handlers can expand or collapse the row.
            toggleExpansion();
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    /**
     * Recomputed on every call by summing all children's sizes; with no children the result is 0.
     */
    public final long getTotalSize() {
        long result = 0L;
        for (CategoryItem item : items) {
            result += item.size;
        }
        return result;
    }

    /**
     * Example: children of 100, 200 and 300 bytes with only the first and last selected give 400.
     */
    public final long getSelectedSize() {
        long result = 0L;
        for (CategoryItem item : items) {
            if (item.selected) {
                result += item.size;
            }
        }
        return result;
    }
}
