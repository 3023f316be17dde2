/*
 * Shows one junk file as a leaf row, with the name and formatted size taken from its AppJunkInfo;
 * a GroupItem collects these rows as sub items and sums their sizes.
 */
package app.mireria.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.SizeFormatter;

import com.oh.app.R;
import com.oh.clean.data.AppJunkInfo;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public final class FileItem extends AbstractFlexibleItem {
    public final Context context;
    public final AppJunkInfo info;

    public FileItem(Context context, AppJunkInfo info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        // Only name and size are bound; no check state or click handling is set for a file row.
        FileViewHolder viewHolder = (FileViewHolder) holder;
        viewHolder.nameView.setText(info.name);
        viewHolder.sizeView.setText(SizeFormatter.INSTANCE.format(info.size, true));
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FileViewHolder(view, adapter);
    }

    @Override
    public boolean equals(Object other) {
        // Identity equality, as in the group and app rows, so two files with equal info stay
        // distinct.
        return this == other;
    }

    @Override
    public int hashCode() {
        // Built only from the two final fields, context and info, with multiplier 31.
        int result = context.hashCode() * 31;
        return info.hashCode() + result;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.junk_clean_file_item;
    }

    public final class FileViewHolder extends FlexibleViewHolder {
        /**
         * Filled from title_label and size_label of junk_clean_file_item.
         */
        public final TextView nameView;
        public final TextView sizeView;

        public FileViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter, false);
            nameView = (TextView) view.findViewById(R.id.title_label);
            sizeView = (TextView) view.findViewById(R.id.size_label);
        }
    }
}
