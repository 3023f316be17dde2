/*
 * Models one installed-app row for a FlexibleAdapter list: a package name, title, total size in
 * bytes, a checked flag and a lazily loaded icon. bindViewHolder fills an AppInfoViewHolder from
 * those fields and tags the icon view with the item it shows. If no icon is set yet, it starts a
 * background job through DataRegistry. showLoadedIcon later writes the result only if the tag
 * still points to the same item. Checkbox clicks go through onCheckboxClick, which updates the
 * flag, the three-state view and any registered listener.
 */
package app.appmanager.appinfo.list;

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
import com.oh.app.modules.appmanager.appinfo.AppInfoItemBindViewHolder1;
import com.oh.app.view.ThreeStateView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public final class AppInfoListItem extends AbstractFlexibleItem {
    public final Context context;
    public final String packageName;
    public String title;
    public long size;
    /**
     * true maps to ThreeStateView state 0 and false maps to state 1, both here and in
     * bindViewHolder.
     */
    public boolean checked;
    /**
     * Optional; it is called after every checkbox toggle so the owner can react, for example by
     * recounting the selection.
     */
    public ChangeListener checkListener;
    public Drawable icon;
    public boolean hidden;
    public final Handler handler = new Handler();

    public AppInfoListItem(final Context context, final String packageName, final String title, final long size) {
        super();
        this.context = context;
        this.packageName = packageName;
        this.title = title;
        this.size = size;
    }

    /**
     * Flips the flag before it redraws. For example, unchecked (state 1) becomes checked, so
     * setState(0) is called and the listener fires once.
     */
    public static final void onCheckboxClick(AppInfoListItem item, AppInfoViewHolder viewHolder, View view) {
        item.checked = !item.checked;
        viewHolder.stateView.setState(!item.checked ? 1 : 0);
        ChangeListener changeListener = item.checkListener;
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    // Applies the loaded icon unless the item has been hidden or its row rebound to another item meanwhile.
    public static final void showLoadedIcon(AppInfoListItem item, AppInfoViewHolder viewHolder) {
        // The tag is written in bindViewHolder, so a recycled holder now showing another item
        // fails this identity check.
        if (!item.hidden && viewHolder.iconView.getTag() == item) {
            viewHolder.iconView.setImageDrawable(item.icon);
            viewHolder.titleView.setText(item.title);
        }
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.app_manager_app_info_item;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new AppInfoViewHolder(view, adapter);
    }

    public static final class AppInfoViewHolder extends FlexibleViewHolder {
        public final TextView titleView;
        public final TextView subtitleView;
        public final ViewGroup checkboxContainer;
        public final ThreeStateView stateView;
        public final AppCompatImageView iconView;

        public AppInfoViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter, false);
            final View iconImage = view.findViewById(R.id.icon_image_view);
            this.iconView = (AppCompatImageView) iconImage;
            final View titleLabel = view.findViewById(R.id.title_label);
            this.titleView = (TextView) titleLabel;
            final View subtitleLabel = view.findViewById(R.id.subtitle_label);
            this.subtitleView = (TextView) subtitleLabel;
            final View threeStateView = view.findViewById(R.id.three_state_view);
            this.stateView = (ThreeStateView) threeStateView;
            final View checkbox = view.findViewById(R.id.checkbox_container);
            this.checkboxContainer = (ViewGroup) checkbox;
        }
    }

    @Override
    public final void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        AppInfoViewHolder appInfoViewHolder = (AppInfoViewHolder) holder;
        appInfoViewHolder.titleView.setText(title);
        appInfoViewHolder.iconView.setTag(this);
        // A size of zero or less leaves the subtitle blank. Any positive byte count is formatted
        // by SizeFormatter, and the text is always reset so a recycled row keeps no stale
        // subtitle.
        if (size > 0L) {
            appInfoViewHolder.subtitleView.setText(SizeFormatter.INSTANCE.format(size, true));
        } else {
            appInfoViewHolder.subtitleView.setText("");
        }
        // When no icon is cached, this item and its holder are handed to a DataRegistry job. The
        // bind itself does not wait for that job.
        if (icon == null) {
            DataRegistry.execute(new AppInfoItemBindViewHolder1(this, appInfoViewHolder));
        }
        // This runs even when icon is null, which clears whatever drawable the recycled holder
        // showed before.
        appInfoViewHolder.iconView.setImageDrawable(icon);
        appInfoViewHolder.stateView.setState(!checked ? 1 : 0);
        // The listener is reset on each bind so the click acts on the item currently bound, not on
        // an earlier one.
        appInfoViewHolder.checkboxContainer.setOnClickListener(view -> onCheckboxClick(this, appInfoViewHolder, view));
    }

    // The fragment reads and sets these as isChecked / isHidden
    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public final boolean equals(Object object) {
        // Equality is identity, so two rows for the same package are still different items to the
        // adapter.
        return object == this;
    }

    @Override
    public final int hashCode() {
        // Each field's hash is folded in with the usual multiply-by-31 chain. Int overflow simply
        // wraps, and a null listener or icon contributes 0.
        return ((((((this.context.hashCode() * 31 + this.packageName.hashCode()) * 31 + this.title.hashCode()) * 31 + Long.hashCode(this.size)) * 31 + (this.checkListener == null ? 0 : this.checkListener.hashCode())) * 31 + (this.icon != null ? this.icon.hashCode() : 0)) * 31 + Boolean.hashCode(this.checked)) * 31 + this.handler.hashCode();
    }
}
