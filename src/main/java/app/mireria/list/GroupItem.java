/*
 * Models a named group of junk files inside an app row: it lists FileItem children, sums their
 * sizes and keeps a check state of 0 (checked) or 1 (unchecked) set by its check box or by
 * setState. When the group is added to an AppJunkItem, that item becomes the listener, so a
 * check-box click updates this group, redraws its box and then notifies the parent, which derives
 * its own state from the groups. Expansion is tracked in the checked field, and the children are
 * exposed as sub items.
 */
package app.mireria.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.mireria.scan.CompletionCallback;
import app.util.SizeFormatter;

import com.oh.app.R;
import com.oh.app.view.ThreeStateView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class GroupItem extends AbstractFlexibleItem implements IExpandable {
    /**
     * Expansion flag, despite the name; see setExpanded and isExpanded.
     */
    public boolean checked;
    /**
     * Set by AppJunkItem.addGroup; null for a group not added to an app row.
     */
    public CompletionCallback listener;
    public final Context context;
    public final String title;
    public final List<FileItem> files;
    /**
     * 0 when checked, 1 when not; starts at 1, is read by the parent's getCheckState and written
     * by its setAllChecked.
     */
    public int checkState;

    public GroupItem(Context context, String title) {
        this.context = context;
        this.title = title;
        files = new ArrayList<>();
        checkState = 1;
    }

    public static final void onCheckboxClicked(GroupItem item, GroupViewHolder holder, View view) {
        int state;
        // Toggles on the view's state: any state other than 0, including a partial 2, becomes 0,
        // and 0 becomes 1; the field and the box are both updated before the listener runs, so the
        // parent reads the new value.
        if (holder.checkState.getState() != 0) {
            state = 0;
        } else {
            state = 1;
        }
        item.checkState = state;
        holder.checkState.setState(state);
        CompletionCallback listener = item.listener;
        if (listener != null) {
            listener.onComplete();
        }
    }

    // Replaces the holder's own click handling, so a tap on the row does nothing.
    public static final void onItemClicked(GroupViewHolder holder, View view) {
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        // Every group shows the same file icon; the size is recomputed from the files on each
        // bind.
        viewHolder.iconView.setImageResource(R.drawable.svg_file);
        viewHolder.titleView.setText(title);
        viewHolder.sizeView.setText(SizeFormatter.INSTANCE.format(getSize(), true));
        viewHolder.checkState.setState(checkState);
        viewHolder.checkboxContainer.setOnClickListener(view -> onCheckboxClicked(this, viewHolder, view));
        viewHolder.itemView.setOnClickListener(view -> onItemClicked(viewHolder, view));
    }

    // The check state under the name the junk clean screen uses
    public final int getState() {
        return checkState;
    }

    public final void setState(int state) {
        // Accepts any int without checks; the parent counts only 0 as checked.
        checkState = state;
    }

    public final long getTotalSize() {
        return getSize();
    }

    public final long getSize() {
        // Sum of file sizes; an empty group gives 0, and files of 15 and 25 give 40.
        long size = 0L;
        for (FileItem file : files) {
            size += file.info.size;
        }
        return size;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new GroupViewHolder(view, adapter);
    }

    @Override
    public void setExpanded(boolean checked) {
        this.checked = checked;
    }

    @Override
    public List<FileItem> getSubItems() {
        return files;
    }

    @Override
    public int getExpansionLevel() {
        return 0;
    }

    public final void addFile(FileItem file) {
        // Only appends; nothing here refreshes the view or notifies the listener.
        files.add(file);
    }

    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int hashCode() {
        // Mixes context, title, files, the expansion flag and checkState with multiplier 31, while
        // equals stays identity.
        int result = context.hashCode() * 31;
        result = (title.hashCode() + result) * 31;
        result = (files.hashCode() + result) * 31;
        result = ((Boolean.hashCode(checked) + result) * 31 + checkState) * 31;
        return result;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.junk_clean_group_item;
    }

    @Override
    public boolean isExpanded() {
        return checked;
    }

    public final class GroupViewHolder extends ExpandableViewHolder {
        /**
         * Views of junk_clean_group_item, looked up once when the holder is created.
         */
        public AppCompatImageView iconView;
        public TextView titleView;
        public TextView sizeView;
        public ThreeStateView checkState;
        public ViewGroup checkboxContainer;

        public GroupViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter);
            iconView = (AppCompatImageView) view.findViewById(R.id.icon_image_view);
            titleView = (TextView) view.findViewById(R.id.title_label);
            sizeView = (TextView) view.findViewById(R.id.size_label);
            checkState = (ThreeStateView) view.findViewById(R.id.three_state_view);
            checkboxContainer = (ViewGroup) view.findViewById(R.id.checkbox_container);
        }
    }
}
