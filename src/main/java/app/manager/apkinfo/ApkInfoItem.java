/*
 * Models one APK file row in a FlexibleAdapter list: its path, size and time, a check flag, and
 * display text and icon. bindViewHolder copies these into an ItemViewHolder and wires the check
 * box, whose clicks flip checked and notify changeListener; after ApkInfoHeaderItem.addItem that
 * listener forwards to the header. When packageName is still null, binding registers an
 * ApkInfoItemBindViewHolder1 with DataRegistry for this item and holder. The static updateViews
 * rewrites the text and icon on a holder unless recycled is set.
 */
package app.manager.apkinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.manager.callback.ChangeListener;
import com.main.app.util.DataRegistry;
import app.util.SizeFormatter;
import com.oh.app.R;
import com.oh.app.modules.appmanager.apkinfo.ApkInfoItemBindViewHolder1;
import com.oh.app.view.ThreeStateView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.File;
import java.util.List;

public final class ApkInfoItem extends AbstractFlexibleItem {
    public final Context context;
    public final String path;
    public final long size;
    public final long lastModified;
    /**
     * new Handler() binds to the Looper of the thread running the constructor, so the item must be
     * built on a thread that has one, such as the main thread.
     */
    public final Handler handler;
    public boolean checked;
    /**
     * Set by ApkInfoHeaderItem.updateLastItemFlag so that only the group's last row hides its
     * divider.
     */
    public boolean bottomLineHidden;
    public String packageName;
    public String title;
    public String subtitle;
    public Drawable icon;
    public boolean recycled;
    public ChangeListener changeListener;

    /**
     * The box states match the header's codes: 0 for checked and 1 for unchecked. The box is
     * updated here directly, and the listener is called after the flag flips, so it sees the new
     * value.
     */
    public static final void onCheckClick(ApkInfoItem item, final ItemViewHolder holder, View view) {
        item.checked = !item.checked;
        holder.threeStateView.setState(item.checked ? 0 : 1);
        if (item.changeListener != null) {
            item.changeListener.onChanged();
        }
    }

    /**
     * Refreshes only text, icon and size, leaving the check box and divider alone; when recycled
     * is true the holder is not touched at all.
     */
    public static final void updateViews(ApkInfoItem item, final ItemViewHolder holder) {
        if (!item.recycled) {
            holder.iconImageView.setImageDrawable(item.icon);
            holder.titleLabel.setText(item.title);
            holder.subtitleLabel.setText(item.subtitle);
            holder.sizeLabel.setText(SizeFormatter.INSTANCE.format(item.size, true));
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int i, List list) {
        // Safe because createViewHolder always returns an ItemViewHolder.
        final ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // Registration happens only while packageName is null, so later binds after it is set skip
        // this step.
        if (packageName == null) {
            DataRegistry.INSTANCE.register(new ApkInfoItemBindViewHolder1(this, holder));
        }
        // The fields are applied at once even while they are still null or only the file name from
        // the constructor.
        holder.iconImageView.setImageDrawable(this.icon);
        holder.titleLabel.setText(this.title);
        holder.subtitleLabel.setText(this.subtitle);
        holder.sizeLabel.setText(SizeFormatter.INSTANCE.format(this.size, true));
        holder.threeStateView.setState(this.checked ? 0 : 1);
        holder.checkboxContainer.setOnClickListener((v) -> onCheckClick(ApkInfoItem.this, holder, v));
        // INVISIBLE hides the line but keeps its space, so the last row keeps the same height as
        // the others.
        if (bottomLineHidden) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new ItemViewHolder(view, flexibleAdapter);
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality, so two rows for the same path are still distinct items.
        return this == obj;
    }

    /**
     * Each nullable field contributes 0 when null; context, path and handler are set in the
     * constructor and assumed non-null.
     */
    @Override
    public int hashCode() {
        int result;
        result = context.hashCode();
        result = result * 31 + path.hashCode();
        result = result * 31 + Long.hashCode(size);
        result = result * 31 + Long.hashCode(lastModified);
        result = result * 31 + (changeListener == null ? 0 : changeListener.hashCode());
        result = result * 31 + Boolean.hashCode(checked);
        result = result * 31 + (packageName == null ? 0 : packageName.hashCode());
        result = result * 31 + (title == null ? 0 : title.hashCode());
        result = result * 31 + (subtitle == null ? 0 : subtitle.hashCode());
        result = result * 31 + (icon == null ? 0 : icon.hashCode());
        result = result * 31 + handler.hashCode();
        return result;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.app_manager_apk_info_item;
    }

    public ApkInfoItem(Context context, String path, long size, long lastModified) {
        super();
        this.context = context;
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;
        this.handler = new Handler();
        // Until other text is set, the title is the last path segment, e.g. "app.apk" for
        // "/sdcard/Download/app.apk".
        this.title = new File(this.path).getName();
    }

    /**
     * Caches the row's child views by id; the casts assume the layout app_manager_apk_info_item
     * uses these view types.
     */
    public final class ItemViewHolder extends FlexibleViewHolder {
        public AppCompatImageView iconImageView;
        public TextView titleLabel;
        public TextView subtitleLabel;
        public TextView sizeLabel;
        public ThreeStateView threeStateView;
        public ViewGroup checkboxContainer;
        public View bottomLine;

        public ItemViewHolder(View itemView, FlexibleAdapter<?> adapter) {
            super(itemView, adapter, false);
            View iconView = itemView.findViewById(R.id.icon_image_view);
            this.iconImageView = (AppCompatImageView) iconView;
            View titleView = itemView.findViewById(R.id.title_label);
            this.titleLabel = (TextView) titleView;
            View subtitleView = itemView.findViewById(R.id.subtitle_label);
            this.subtitleLabel = (TextView) subtitleView;
            View sizeLabel = itemView.findViewById(R.id.size_label);
            this.sizeLabel = (TextView) sizeLabel;
            View threeStateView = itemView.findViewById(R.id.three_state_view);
            this.threeStateView = (ThreeStateView) threeStateView;
            View checkBoxContainer = itemView.findViewById(R.id.checkbox_container);
            this.checkboxContainer = (ViewGroup) checkBoxContainer;
            View bottomLine = itemView.findViewById(R.id.bottom_line);
            this.bottomLine = bottomLine;
        }
    }
}
