/*
 * Models one expandable group header in a FlexibleAdapter list of APK entries. It owns its
 * ApkInfoItem children, keeps their summed size, and draws a tri-state select-all box and an
 * up/down arrow. Children join through addItem, which rewires each child's changeListener to
 * forward to the header's changeListener, so one listener hears both single-item and select-all
 * toggles. The allChecked field is the value isExpanded and setExpanded read and write, so it
 * holds the expansion state and the arrow icon follows it.
 */
package app.manager.apkinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.manager.callback.ChangeListener;
import app.util.SizeFormatter;
import com.oh.app.R;
import com.oh.app.view.ThreeStateView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class ApkInfoHeaderItem extends AbstractFlexibleItem implements IExpandable {
    /**
     * Stored and used only in hashCode among the shown code.
     */
    public final Context context;
    public final String title;
    /**
     * Children in display order; getSubItems hands out this same list to the adapter.
     */
    public final List<ApkInfoItem> items;
    /**
     * Running sum of child sizes, kept by addItem and removeItem rather than recomputed.
     */
    public long totalSize;
    public boolean topSpaceHidden;

    public boolean allChecked;
    public ChangeListener changeListener;

    /**
     * The new value comes from the check box view's current state, not from getCheckState: state 2
     * (some checked) and 1 (none) both lead to checking all. For example, with three items and one
     * checked, all three become true. The box itself is not redrawn here; only changeListener is
     * told.
     */
    public static final void onSelectAllClick(ApkInfoHeaderItem item, final HeaderViewHolder holder, View view) {
        // With no children there is nothing to toggle, so no listener is called.
        if (!item.items.isEmpty()) {
            // state 0 means all are checked, so a click unchecks them; otherwise all get checked
            boolean newChecked = holder.threeStateView.getState() != 0;
            for (ApkInfoItem apkInfoItem : item.items) {
                apkInfoItem.checked = newChecked;
            }
            if (item.changeListener != null) {
                item.changeListener.onChanged();
            }
        }
    }

    /**
     * The arrow is chosen after toggleExpansion, which reads or writes allChecked through
     * isExpanded or setExpanded, so the icon shows the new state.
     */
    public static final void onArrowClick(final HeaderViewHolder holder, final ApkInfoHeaderItem item, View view) {
        holder.toggleExpansion();
        if (item.allChecked) {
            holder.arrowImage.setImageResource(R.drawable.svg_arrow_up);
        } else {
            holder.arrowImage.setImageResource(R.drawable.svg_arrow_down);
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int i, List list) {
        // The cast holds because createViewHolder always builds a HeaderViewHolder for this item.
        final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        // GONE removes the spacer from the layout entirely rather than leaving a blank gap.
        if (topSpaceHidden) {
            holder.topSpaceView.setVisibility(View.GONE);
        } else {
            holder.topSpaceView.setVisibility(View.VISIBLE);
        }
        holder.titleLabel.setText(title);
        holder.sizeLabel.setText(SizeFormatter.INSTANCE.format(totalSize, true));
        holder.threeStateView.setState(getCheckState());
        // Listeners are set again on every bind so that they capture the holder currently shown; a
        // recycled holder would otherwise act on a stale item.
        holder.checkboxContainer.setOnClickListener((v) -> onSelectAllClick(ApkInfoHeaderItem.this, holder, v));
        if (allChecked) {
            holder.arrowImage.setImageResource(R.drawable.svg_arrow_up);
        } else {
            holder.arrowImage.setImageResource(R.drawable.svg_arrow_down);
        }
        holder.itemView.setOnClickListener((v) -> onArrowClick(holder, ApkInfoHeaderItem.this, v));
    }

    /**
     * The size is added before the listener swap; the forwarder reads the header's changeListener
     * when it fires, not when it is made, so a listener set on the header later still receives
     * child changes.
     */
    public final void addItem(ApkInfoItem item) {
        items.add(item);
        totalSize += item.size;
        // The divider flags are recomputed because the new child is now last and the previous last
        // one must show its line again.
        updateLastItemFlag();
        // Any listener the child already had is replaced by this forwarder.
        item.changeListener = new ChangeListener() {
            @Override
            public void onChanged() {
                if (changeListener != null) {
                    changeListener.onChanged();
                }
            }
        };
    }

    /**
     * Every child shows its bottom line except the last. An empty list leaves last null and
     * nothing is marked.
     */
    public final void updateLastItemFlag() {
        ApkInfoItem last = null;
        for (ApkInfoItem i : items) {
            last = i;
            last.bottomLineHidden = false;
        }
        if (last != null) {
            last.bottomLineHidden = true;
        }
    }

    // 0: all checked, 1: none checked, 2: some checked
    public final int getCheckState() {
        // Counts checked children. An empty list counts 0 and reports 1, "none checked". With 4 of
        // 4 checked it reports 0, and with 2 of 4 it reports 2.
        int check = 0;
        for (ApkInfoItem item : items) {
            if (item.checked) {
                check += 1;
            }
        }
        if (check == 0) {
            return 1;
        }
        if (check == items.size()) {
            return 0;
        }
        return 2;
    }

    /**
     * Size is subtracted only when the item was present, so removing an unknown item leaves
     * totalSize unchanged; the flags are recomputed either way.
     */
    public final void removeItem(ApkInfoItem item) {
        if (items.remove(item)) {
            totalSize -= item.size;
        }
        updateLastItemFlag();
    }

    @Override
    public boolean isExpanded() {
        return allChecked;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.app_manager_apk_info_head;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality, so two headers with the same title are still different adapter items.
        return this == obj;
    }

    @Override
    public int getExpansionLevel() {
        // Level 0: this header sits at the top of the list and is not nested under another
        // expandable.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new HeaderViewHolder(view, flexibleAdapter);
    }

    /**
     * Combines the fields with the usual multiply-by-31 scheme; a null changeListener contributes
     * 0 so it cannot throw.
     */
    @Override
    public int hashCode() {
        int result;
        result = context.hashCode();
        result = result * 31 + title.hashCode();
        result = result * 31 + items.hashCode();
        result = result * 31 + Long.hashCode(totalSize);
        result = result * 31 + (changeListener == null ? 0 : changeListener.hashCode());
        return result;
    }

    @Override
    public void setExpanded(boolean b) {
        allChecked = b;
    }

    @Override
    public List<ApkInfoItem> getSubItems() {
        return items;
    }

    public ApkInfoHeaderItem(Context context, String title) {
        super();
        this.context = context;
        this.title = title;
        items = new ArrayList<>();
    }

    /**
     * Looks up the header row's views once by id so that binding only sets values. The casts
     * assume the layout app_manager_apk_info_head holds views of these types under these ids.
     */
    public final class HeaderViewHolder extends ExpandableViewHolder {
        public final View topSpaceView;
        public final TextView titleLabel;
        public final TextView sizeLabel;
        public final AppCompatImageView arrowImage;
        public final ThreeStateView threeStateView;
        public final ViewGroup checkboxContainer;

        public HeaderViewHolder(View itemView, FlexibleAdapter<?> adapter) {
            super(itemView, adapter);
            View topSpaceView = itemView.findViewById(R.id.top_space_view);
            this.topSpaceView = topSpaceView;
            View titleLabel = itemView.findViewById(R.id.title_label);
            this.titleLabel = (TextView) titleLabel;
            View sizeLabel = itemView.findViewById(R.id.size_label);
            this.sizeLabel = (TextView) sizeLabel;
            View arrowImage = itemView.findViewById(R.id.arrow_image_view);
            this.arrowImage = (AppCompatImageView) arrowImage;
            View threeStateView = itemView.findViewById(R.id.three_state_view);
            this.threeStateView = (ThreeStateView) threeStateView;
            View checkboxContainer = itemView.findViewById(R.id.checkbox_container);
            this.checkboxContainer = (ViewGroup) checkboxContainer;
        }

        // Opened up for the header's arrow click
        @Override
        public void toggleExpansion() {
            super.toggleExpansion();
        }
    }
}
