/*
 * Defines a selectable row for a FlexibleAdapter list that shows a title and a formatted byte
 * size, grey at zero and green otherwise, with a three-state checkbox that mirrors the selected
 * flag. bindViewHolder fills a CategoryViewHolder, whose views are looked up once in its
 * constructor. It also wires the checkbox container to the static onItemClick, which flips
 * selected, redraws the checkbox and then notifies the item's OnChangeListener. Nothing here
 * computes size; it and selected are public fields read each time the row is bound.
 */
package app.drarebex.external;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.view.ThreeStateView;
import com.oh.clean.data.AppJunkInfo;

import app.drarebex.detail.model.OnChangeListener;
import app.drarebex.detail.model.Releasable;
import app.util.SizeFormatter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Category item
 */
public final class CategoryItem extends AbstractFlexibleItem implements Releasable {

    public final Context context;
    public final String title;
    public boolean selected;
    public long size;
    /**
     * Notified after each click flips selected; when null, a click only updates the row itself.
     */
    public OnChangeListener listener;
    public final ArrayList<AppJunkInfo> junkInfos = new ArrayList<>();

    public CategoryItem(Context context, String title) {
        super();
        this.context = context;
        this.title = title;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                  RecyclerView.ViewHolder holder, int position, List payloads) {
        CategoryViewHolder h = (CategoryViewHolder) holder;

        h.titleLabel.setText(title);
        h.sizeLabel.setText(SizeFormatter.INSTANCE.format(size, true));

        // A size of exactly 0 renders grey; any other value renders green.
        if (size == 0L) {
            h.sizeLabel.setTextColor(ContextCompat.getColor(context, R.color.black_36_transparent));
        } else {
            h.sizeLabel.setTextColor(ContextCompat.getColor(context, R.color.primary_green));
        }
        // state 0 is checked, 1 is unchecked
        h.checkBox.setState(selected ? 0 : 1);
        // Set again on every bind because holders are recycled; the lambda captures this item, so
        // a reused holder acts on the item most recently bound to it.
        h.container.setOnClickListener(v -> onItemClick(this ,h ,v));
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(
            View view, FlexibleAdapter adapter) {
        return new CategoryViewHolder(view, adapter);
    }

    @Override
    public boolean equals(Object other) {
        // Equality is by identity, so two items with the same title and size still count as
        // different items.
        return this == other;
    }

    @Override
    public int hashCode() {
        int result = context.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + Boolean.hashCode(selected);
        result = 31 * result + Long.hashCode(size);
        result = 31 * result + junkInfos.hashCode();
        result = 31 * result + (listener != null ? listener.hashCode() : 0);
        return result;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.special_clean_home_category_item;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
    }

    public final class CategoryViewHolder extends FlexibleViewHolder {

        public final AppCompatImageView icon;
        public final TextView titleLabel;
        public final TextView sizeLabel;
        public final ThreeStateView checkBox;
        public final FrameLayout container;

        public CategoryViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter, false);
            View findViewById = view.findViewById(R.id.icon_image_view);
            icon = (AppCompatImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.title_label);
            titleLabel = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.size_label);
            sizeLabel = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.three_state_view);
            checkBox = (ThreeStateView) findViewById4;
            View findViewById5 = view.findViewById(R.id.checkbox_container);
            container = (FrameLayout) findViewById5;
        }
    }

    /**
     * Example: a checked box (state 0) gives selected false and redraws as state 1; any other
     * state, including the third, gives selected true and redraws as state 0.
     */
    public static void onItemClick(CategoryItem item,
                                   CategoryViewHolder holder, View v) {
        // an unchecked box becomes checked and the other way round
        item.selected = holder.checkBox.getState() != 0;
        boolean flag = !item.selected;
        holder.checkBox.setState(flag ? 1 : 0);
        OnChangeListener listener = item.listener;
        // The listener runs only after both the field and the checkbox hold the new state, so it
        // sees them in agreement.
        if (listener != null) listener.onChanged();
    }
}
