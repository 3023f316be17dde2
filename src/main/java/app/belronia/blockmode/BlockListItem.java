/*
 * Represents one blocked entry as an expandable row that shows an avatar initial or a default
 * image, the name (or the number when the name is empty) and the number. Its single SubItem child
 * holds the call and remove actions. Taps on the child come back through SubItemListener and are
 * passed to the ItemListener the fragment sets. The expanded flag, set through setExpanded,
 * decides whether the row's bottom divider shows.
 */
package app.belronia.blockmode;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.belronia.util.BelroNiaHelper;

/**
 * A top-level expandable parent whose only child is its SubItem.
 */
public final class BlockListItem extends AbstractFlexibleItem implements IExpandable, SubItem.SubItemListener {
    public boolean expanded;
    public ItemListener listener;
    public final String name;
    public final String number;
    public final ArrayList<SubItem> subItems;
    /**
     * Holds either one character or an empty string; the empty string selects the default photo in
     * bindViewHolder.
     */
    public final String initial;

    public interface ItemListener {
        void onCall(BlockListItem blockListItem);

        void onRemove(BlockListItem blockListItem);
    }

    /**
     * Extends ExpandableViewHolder so that a tap on the row can expand or collapse it.
     */
    public static final class ItemViewHolder extends ExpandableViewHolder {
        public final TextView iconText;
        public final AppCompatImageView iconImage;
        public final TextView titleLabel;
        public final TextView subtitleLabel;
        public final View bottomLine;

        public ItemViewHolder(@NonNull View view, @NonNull FlexibleAdapter<?> flexibleAdapter) {
            super(view, flexibleAdapter);
            View findViewById = view.findViewById(R.id.icon_text_view);
            this.iconText = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.icon_image_view);
            this.iconImage = (AppCompatImageView) findViewById2;
            View findViewById3 = view.findViewById(R.id.title_label);
            this.titleLabel = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.subtitle_label);
            this.subtitleLabel = (TextView) findViewById4;
            View findViewById5 = view.findViewById(R.id.bottom_line_view);
            this.bottomLine = findViewById5;
        }

        // Lets the item's click handler reach the holder's protected toggle
        public void toggle() {
            toggleExpansion();
        }
    }

    public BlockListItem(@NonNull String name, @NonNull String number) {
        super();
        this.name = name;
        this.number = number;
        this.subItems = new ArrayList<>();
        // The first character becomes the avatar text only if the helper accepts it
        this.initial = this.name.length() > 0 && BelroNiaHelper.instance.isChinese(this.name.charAt(0))
                ? String.valueOf(this.name.charAt(0)) : "";
        // Each row owns exactly one sub item, which reports its taps back to this row.
        SubItem subItem = new SubItem();
        subItem.listener = this;
        this.subItems.add(subItem);
    }

    public static final void onItemViewClick(ItemViewHolder itemViewHolder, BlockListItem blockListItem, View view) {
        // The branch reads expanded after the toggle. When the row is open the divider is hidden
        // but keeps its space (4 is INVISIBLE). When it is closed the divider fades in over 150
        // ms, starting 200 ms later.
        itemViewHolder.toggle();
        if (blockListItem.expanded) {
            itemViewHolder.bottomLine.setVisibility(4);
            return;
        }
        itemViewHolder.bottomLine.setVisibility(0);
        itemViewHolder.bottomLine.setAlpha(0.0f);
        ViewCompat.animate(itemViewHolder.bottomLine).alpha(1.0f).setDuration(150L).setStartDelay(200L).start();
    }

    @Override
    public void bindViewHolder(@NonNull FlexibleAdapter flexibleAdapter, @NonNull RecyclerView.ViewHolder viewHolder, int position, @Nullable List list) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        // An empty initial shows the default image and hides the text avatar.
        if (this.initial.length() == 0) {
            itemViewHolder.iconImage.setVisibility(0);
            itemViewHolder.iconText.setVisibility(4);
            itemViewHolder.iconImage.setImageResource(R.drawable.svg_call_assistant_default_photo);
        } else {
            itemViewHolder.iconText.setVisibility(0);
            itemViewHolder.iconImage.setVisibility(4);
            itemViewHolder.iconText.setText(this.initial);
        }
        TextView textView = itemViewHolder.titleLabel;
        // isEmpty covers both null and empty names, so the title never ends up blank when a number
        // exists.
        if (TextUtils.isEmpty(this.name)) {
            textView.setText(this.number);
        } else {
            textView.setText(this.name);
        }
        itemViewHolder.subtitleLabel.setText(this.number);
        // View holders are recycled, so the divider must be reset to match this row's expansion
        // state on every bind.
        if (this.expanded) {
            itemViewHolder.bottomLine.setVisibility(4);
        } else {
            itemViewHolder.bottomLine.setVisibility(0);
        }
        // Rebound on each bind so a recycled holder toggles the row it currently shows.
        itemViewHolder.itemView.setOnClickListener(clicked -> onItemViewClick(itemViewHolder, this, clicked));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder createViewHolder(@NonNull View view, @NonNull FlexibleAdapter flexibleAdapter) {
        return new ItemViewHolder(view, flexibleAdapter);
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<SubItem> getSubItems() {
        return this.subItems;
    }

    @Override
    public int getExpansionLevel() {
        // Level 0 marks this as a root item with no expandable parent.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality keeps two entries with the same name and number distinct, which is
        // what onRemove in the fragment relies on.
        return this == obj;
    }

    @Override
    public int hashCode() {
        // The same hash for every instance is consistent with identity equality, since equal
        // objects always share it.
        return BlockListItem.class.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.call_assistant_black_list_item;
    }

    @Override // app.belronia.blockmode.SubItem.SubItemListener
    public void onSubItemCall(SubItem subItem) {
        // Passes the call request on only when a listener is set; updateItems in the fragment sets
        // it.
        ItemListener itemListener = this.listener;
        if (itemListener != null) {
            itemListener.onCall(this);
        }
    }

    @Override // app.belronia.blockmode.SubItem.SubItemListener
    public void onSubItemRemove(SubItem subItem) {
        ItemListener itemListener = this.listener;
        if (itemListener != null) {
            itemListener.onRemove(this);
        }
    }

    @Override
    public boolean isExpanded() {
        return this.expanded;
    }
}
