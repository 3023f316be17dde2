/*
 * A list row for a flexible adapter that shows an app's icon and title for a string key, next to a
 * large check box. Binding hands a load action to DataRegistry while no icon is set, passing the
 * item and its view holder so loaded values can reach the views later. refreshViews writes those
 * values in when hidden is false. Tapping the box only flips the item's checked flag, and the next
 * bind copies that flag back onto the box.
 */
package app.boost.ignore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.setting.item.LoadAddToBoostInfoAction;
import com.oh.app.view.CheckBoxLargeView;

import com.main.app.util.DataRegistry;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.List;

public final class AddToBoostIgnoreItem extends AbstractFlexibleItem {
    public Drawable icon;
    public String title;
    /**
     * The checked state lives on the item, not the view, so a recycled holder shows the right
     * state after a rebind.
     */
    public boolean checked;
    public final Context context;
    public final String key;
    public final Handler handler;
    public boolean hidden;

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        AddToBoostViewHolder holder = (AddToBoostViewHolder) viewHolder;
        // A null icon means the info is not loaded yet. Each bind while it stays null queues
        // another load, and until then the views show the current, possibly null, icon and title.
        if (this.icon == null) {
            DataRegistry.execute(new LoadAddToBoostInfoAction(this, holder));
        }

        holder.iconView.setImageDrawable(this.icon);
        holder.titleView.setText(this.title);
        holder.checkBox.setChecked(this.checked);
        // The listener is set again on every bind so that a recycled holder toggles the item it
        // now shows, not an earlier one.
        holder.checkBox.setOnClickListener(view -> toggleChecked(this, view));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_add_to_boost_ignore;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new AddToBoostViewHolder(view, adapter);
    }

    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int hashCode() {
        // Mixes context, key and title with the usual factor of 31. Checked and icon are left out,
        // so toggling the box leaves the hash unchanged.
        int result = this.context.hashCode();
        result = result * 31 + this.key.hashCode();
        String title = this.title;
        return result * 31 + (title != null ? title.hashCode() : 0);
    }

    public AddToBoostIgnoreItem(Context context, String key) {
        super();
        this.context = context;
        this.key = key;
        this.handler = new Handler();
    }

    public static final void toggleChecked(AddToBoostIgnoreItem item, View view) {
        // Flips only the flag. The box's visual state comes from this flag on the next bind.
        item.checked = !item.checked;
    }

    public static final class AddToBoostViewHolder extends ExpandableViewHolder {
        public final TextView titleView;
        public final ImageView iconView;
        public final CheckBoxLargeView checkBox;

        public AddToBoostViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter);
            View found = view.findViewById(R.id.titleTextView);
            this.titleView = (TextView) found;
            found = view.findViewById(R.id.iconImageView);
            this.iconView = (ImageView) found;
            found = view.findViewById(R.id.checkbox);
            // If an id is missing from the layout, its field is left null. If the id names a view
            // of another type, the cast throws.
            this.checkBox = (CheckBoxLargeView) found;
        }
    }

    // Shows the loaded icon and title unless the item is hidden
    public static final void refreshViews(AddToBoostIgnoreItem item, AddToBoostIgnoreItem.AddToBoostViewHolder holder) {
        if (!item.hidden) {
            holder.iconView.setImageDrawable(item.icon);
            holder.titleView.setText(item.title);
        }
    }

}
