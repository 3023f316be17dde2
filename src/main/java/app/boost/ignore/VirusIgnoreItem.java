/*
 * A removable list row for a flexible adapter that shows an icon and title for a key, with a
 * remove button. Binding resets the row's slide offset and queues a load action through
 * DataRegistry while no icon is set. It also wires the button to a 100 ms slide-out animation.
 * Only when that animation ends is the remove listener called with the item and its key, which
 * leaves changing the list to the caller. refreshViews writes the loaded icon and title into the
 * holder when hidden is false.
 */
package app.boost.ignore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.setting.item.LoadVirusIgnoreInfoAction;

import app.core.main.anim.CubicBezierInterpolator;
import com.main.app.util.DataRegistry;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.ExpandableViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class VirusIgnoreItem extends AbstractFlexibleItem {
    public Drawable icon;
    public String title;
    public final Context context;
    public final String key;
    /**
     * Called with the item and its key once the slide-out finishes; the item's creator supplies
     * it.
     */
    public final Function2<VirusIgnoreItem, String, Unit> removeListener;
    public final Handler handler;
    public boolean hidden;

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        VirusIgnoreViewHolder holder = (VirusIgnoreViewHolder) viewHolder;
        if (this.icon == null) {
            DataRegistry.execute(new LoadVirusIgnoreInfoAction(this, holder));
        }

        // A recycled holder may still be shifted off-screen by an earlier slide-out, so the
        // container is moved back to 0 before it shows this item.
        holder.itemContainer.setTranslationX(0.0F);
        holder.iconView.setImageDrawable(this.icon);
        holder.titleView.setText(this.title);
        // The lambda captures this holder and this item. It is set again on every bind, so a
        // recycled row reports the item it now shows.
        holder.removeButton.setOnClickListener(view -> animateRemove(holder, this, view));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_virus_ignore;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new VirusIgnoreViewHolder(view, adapter);
    }

    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int hashCode() {
        int result = this.context.hashCode();
        result = result * 31 + this.key.hashCode();
        Drawable icon = this.icon;
        // Here the icon is part of the hash, so the value changes once the icon loads.
        result = result * 31 + (icon != null ? icon.hashCode() : 0);
        String title = this.title;
        return result * 31 + (title != null ? title.hashCode() : 0);
    }

    public VirusIgnoreItem(Context context, String key, Function2<? super VirusIgnoreItem, ? super String, Unit> removeListener) {
        super();
        this.context = context;
        this.key = key;
        // The cast narrows the wildcard types. A listener that accepts supertypes also accepts a
        // VirusIgnoreItem and a String.
        this.removeListener = (Function2<VirusIgnoreItem, String, Unit>) removeListener;
        this.handler = new Handler();
    }

    // Slides the row out to the left, then reports the removal
    public static final void animateRemove(VirusIgnoreItem.VirusIgnoreViewHolder holder, VirusIgnoreItem item, View view) {
        // The slide distance is the container's current width, so a 1080 px row ends at -1080,
        // fully past the left edge. The curve uses cubic bezier control points (0.4, 0, 0.2, 1).
        ViewCompat.animate(holder.itemContainer)
                .translationX(-(float) holder.itemContainer.getWidth())
                .setDuration(100L).setInterpolator(new CubicBezierInterpolator(0.4F, 0.0F, 0.2F, 1.0F))
                .withEndAction(() -> notifyRemoved(item)).start();
    }

    public static final void notifyRemoved(VirusIgnoreItem item) {
        // Runs as the animation's end action, after the row has left the screen.
        item.removeListener.invoke(item, item.key);
    }

    // Shows the loaded icon and title unless the item is hidden
    public static final void refreshViews(VirusIgnoreItem item, VirusIgnoreItem.VirusIgnoreViewHolder holder) {
        if (!item.hidden) {
            holder.iconView.setImageDrawable(item.icon);
            holder.titleView.setText(item.title);
        }
    }

    public static final class VirusIgnoreViewHolder extends ExpandableViewHolder {
        public final TextView titleView;
        public final ImageView iconView;
        public final Button removeButton;
        public final ConstraintLayout itemContainer;

        public VirusIgnoreViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter);
            View found = view.findViewById(R.id.titleTextView);
            this.titleView = (TextView) found;
            found = view.findViewById(R.id.iconImageView);
            this.iconView = (ImageView) found;
            found = view.findViewById(R.id.removeButton);
            this.removeButton = (Button) found;
            found = view.findViewById(R.id.itemContainer);
            // As with the other ids, a missing id leaves the field null, and a view of another
            // type makes the cast throw.
            this.itemContainer = (ConstraintLayout) found;
        }
    }

}
