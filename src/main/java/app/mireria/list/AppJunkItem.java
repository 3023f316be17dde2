/*
 * Models one app's row in an expandable junk list: it holds the app's storage and junk data or,
 * failing those, a list of group rows, and shows a size and a three-state check box. Size and
 * check state come from its own data when storageInfo or junkInfos holds something, and are
 * otherwise derived from the groups. A group added through addGroup reports check changes back
 * here, and onComplete passes them on to this item's listener. The nested view holder binds the
 * row's views and expands or collapses the groups.
 */
package app.mireria.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.mireria.scan.CompletionCallback;
import com.main.app.util.DataRegistry;
import app.util.SizeFormatter;

import com.oh.app.R;
import com.oh.app.modules.mireria.item.AppIconLoader;
import com.oh.app.view.ThreeStateView;
import com.oh.clean.data.AppJunkInfo;
import com.oh.clean.data.AppStorageInfo;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class AppJunkItem extends AbstractFlexibleItem implements IExpandable, CompletionCallback, Releasable {
    /**
     * Storage data for the app; when set, its size is added to the junk sizes and the row keeps
     * its own check state instead of deriving it from the groups.
     */
    public AppStorageInfo storageInfo;
    /**
     * Set by release; showIcon checks it so an icon that finishes loading after release is not put
     * into the view.
     */
    public boolean released;
    /**
     * Receives onComplete after a check change in this row or in one of its groups; may be null.
     */
    public CompletionCallback listener;
    /**
     * Null until loaded; while null, each bind registers a new icon loader.
     */
    public Drawable icon;
    /**
     * Despite its name, holds the expansion flag written by setExpanded and read by isExpanded.
     */
    public boolean checked;
    public final Context context;
    public final String title;
    public final String subtitle;
    public final boolean hideSubtitle;
    /**
     * Sub items of the row, filled through addGroup, which also wires each group's listener to
     * this item.
     */
    public final List<GroupItem> groups;
    public ArrayList<AppJunkInfo> junkInfos;
    public final Handler handler;
    /**
     * Own check state (0 all, 1 none, 2 partly), used only while storageInfo or junkInfos holds
     * data; starts at 1.
     */
    public int checkState;

    public AppJunkItem(Context context, String title, String subtitle, boolean hideSubtitle) {
        this.context = context;
        this.title = title;
        this.subtitle = subtitle;
        this.hideSubtitle = hideSubtitle;
        groups = new ArrayList<>();
        junkInfos = new ArrayList<>();
        handler = new Handler();
        checkState = 1;
    }

    public static final void onCheckboxClicked(AppJunkItem item, AppJunkViewHolder holder, View view) {
        // A box that is not fully checked (state 1 or 2) becomes all checked, and a fully checked
        // box (0) is cleared; the view is not updated here, only the listener, if any, is told.
        item.setAllChecked(holder.checkState.getState() != 0);
        CompletionCallback listener = item.listener;
        if (listener != null) {
            listener.onComplete();
        }
    }

    public static final void onItemClicked(AppJunkViewHolder holder, View view) {
        holder.toggle();
    }

    // Shows the loaded icon unless the item has been released meanwhile.
    public static final void showIcon(AppJunkItem item, AppJunkViewHolder holder) {
        if (!item.released) {
            holder.iconView.setImageDrawable(item.icon);
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        AppJunkViewHolder viewHolder = (AppJunkViewHolder) holder;
        if (icon == null) {
            // The icon view is still set below, to null until an icon has been stored in the icon
            // field.
            DataRegistry.register(new AppIconLoader(this, viewHolder));
        }
        viewHolder.titleView.setText(subtitle);
        viewHolder.iconView.setImageDrawable(icon);
        viewHolder.sizeView.setText(SizeFormatter.INSTANCE.format(getSize(), true));
        viewHolder.checkState.setState(getCheckState());
        viewHolder.checkboxContainer.setOnClickListener(view -> onCheckboxClicked(this, viewHolder, view));
        viewHolder.itemView.setOnClickListener(view -> onItemClicked(viewHolder, view));
        viewHolder.subtitleView.setVisibility(hideSubtitle ? View.GONE : View.VISIBLE);
    }

    public final void addGroup(GroupItem group) {
        groups.add(group);
        // Routes the group's check-box clicks to this item's onComplete, which forwards them to
        // listener.
        group.listener = this;
    }

    // 0 = all checked, 1 = none checked, 2 = partly checked. Without own storage or
    // junk data the state follows the groups.
    public final int getCheckState() {
        // Example: groups in states 0, 1, 0 give checkedCount 2, neither 0 nor 3, so 2 (partly);
        // with no groups at all checkedCount stays 0 and the result is 1.
        if (storageInfo == null && junkInfos.isEmpty()) {
            int checkedCount = 0;
            for (GroupItem group : groups) {
                if (group.checkState == 0) {
                    checkedCount++;
                }
            }
            if (checkedCount == 0) {
                return 1;
            }
            return checkedCount == groups.size() ? 0 : 2;
        }
        return checkState;
    }

    /**
     * Same value as getCheckState under a second name.
     */
    public final int checkState() {
        return getCheckState();
    }

    public final long getTotalSize() {
        return getSize();
    }

    public final long getSize() {
        long size = 0L;
        long junkSize = 0L;
        for (AppJunkInfo info : junkInfos) {
            junkSize += info.size;
        }
        // Example: storage size 100 with junk of 20 and 30 gives 150; without storage the same
        // junk gives 50; with neither, groups of 40 and 60 give 100, and an empty row gives 0.
        AppStorageInfo info = storageInfo;
        if (info != null) {
            return info.size + junkSize;
        }
        if (!junkInfos.isEmpty()) {
            return junkSize;
        }
        for (GroupItem group : groups) {
            size += group.getSize();
        }
        return size;
    }

    public final void setAllChecked(boolean allChecked) {
        // Without own data the flag is written into each group, leaving this item's checkState
        // untouched; otherwise only checkState changes and the groups keep theirs.
        if (storageInfo == null && junkInfos.isEmpty()) {
            for (GroupItem group : groups) {
                group.checkState = !allChecked ? 1 : 0;
            }
            return;
        }
        checkState = !allChecked ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new AppJunkViewHolder(view, adapter);
    }

    // Orders groups by size, largest first.
    public static final int compareBySize(GroupItem first, GroupItem second) {
        // Second size first, so a group of 10 against one of 5 gives -1 and the larger sorts
        // ahead.
        return Long.compare(second.getSize(), first.getSize());
    }

    @Override
    public void setExpanded(boolean checked) {
        this.checked = checked;
    }

    @Override
    public List<GroupItem> getSubItems() {
        // Returns the live list rather than a copy.
        return groups;
    }

    @Override
    public int getExpansionLevel() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        // Identity equality: two rows with equal fields are still different items.
        return this == other;
    }

    @Override
    public int hashCode() {
        // Mixes context, title, subtitle, icon, groups, the expansion flag, the derived check
        // state, listener and storageInfo with multiplier 31, so the value moves as icon, checks
        // or expansion change.
        int result = context.hashCode() * 31;
        result = (title.hashCode() + result) * 31;
        result = (subtitle.hashCode() + result) * 31;
        Drawable drawable = icon;
        result = (result + (drawable == null ? 0 : drawable.hashCode())) * 31;
        result = (groups.hashCode() + result) * 31;
        result = (Boolean.hashCode(checked) + result) * 31;
        result = (getCheckState() + result) * 31;
        CompletionCallback callback = listener;
        result = (result + (callback == null ? 0 : callback.hashCode())) * 31;
        AppStorageInfo info = storageInfo;
        return result + (info != null ? info.hashCode() : 0);
    }

    @Override
    public void onComplete() {
        // Called by groups after a check change (see addGroup); passes the event up to this row's
        // listener if one is set.
        CompletionCallback callback = listener;
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.junk_clean_app_item;
    }

    @Override
    public boolean isExpanded() {
        return checked;
    }

    @Override
    public void release() {
        // From now on showIcon no longer writes to the view; nothing here resets the flag.
        released = true;
    }

    /**
     * Holds the views of junk_clean_app_item, looked up once when the holder is created.
     */
    public static final class AppJunkViewHolder extends ExpandableViewHolder {
        public AppCompatImageView iconView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView sizeView;
        public ThreeStateView checkState;
        public ViewGroup checkboxContainer;

        public AppJunkViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter);
            iconView = (AppCompatImageView) view.findViewById(R.id.icon_image_view);
            titleView = (TextView) view.findViewById(R.id.title_label);
            subtitleView = (TextView) view.findViewById(R.id.subtitle_label);
            sizeView = (TextView) view.findViewById(R.id.size_label);
            checkState = (ThreeStateView) view.findViewById(R.id.three_state_view);
            checkboxContainer = (ViewGroup) view.findViewById(R.id.checkbox_container);
        }

        public final void toggle() {
            // Expands or collapses the groups through the library's expandable holder; used as the
            // row's click action.
            toggleExpansion();
        }
    }
}
