/*
 * Groups file rows under an expandable header for the FlexibleAdapter. addChild adds each row to
 * the group, adds its size to the total and chains its selection callback into the head's own
 * listener. The header shows the type label and the total size, a three-state checkbox derived
 * from the children, and an arrow and divider that follow the expanded flag. Tapping the header
 * toggles expansion through the holder; tapping the checkbox sets every child and notifies the
 * listener.
 */
package space.clean.detail.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.view.ThreeStateView;

import f.j.b.j.a.DimensionUtils;
import app.util.SizeFormatter;
import space.clean.detail.SelectionListener;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组文件项的根布局的UI封装
 */
public final class HeadItem extends AbstractFlexibleItem implements IExpandable {

    public final class HeadViewHolder extends ExpandableViewHolder {

        public HeadViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter);

            View subTempView;
            subTempView = view.findViewById(R.id.title_label);
            this.titleLabel = (TextView) subTempView;
            subTempView = view.findViewById(R.id.size_label);
            this.sizeLabel = (TextView) subTempView;
            subTempView = view.findViewById(R.id.three_state_view);
            this.threeStateView = (ThreeStateView) subTempView;
            subTempView = view.findViewById(R.id.checkbox_container);
            this.checkboxContainer = (ViewGroup) subTempView;
            subTempView = view.findViewById(R.id.arrow_image_view);
            this.arrowImageView = (AppCompatImageView) subTempView;
            subTempView = view.findViewById(R.id.bottom_line);
            this.bottomLine = subTempView;
        }

        public final TextView titleLabel;
        public final TextView sizeLabel;
        public final ThreeStateView threeStateView;
        public final ViewGroup checkboxContainer;
        public final AppCompatImageView arrowImageView;
        public final View bottomLine;

        // Opened up for the head's click handler
        @Override
        public void toggleExpansion() {
            super.toggleExpansion();
        }
    }

    public HeadItem(Context context, String typeLabel) {
        super();
        this.context = context;
        this.typeLabel = typeLabel;
        // Children start empty; getCheckState then returns 1 and the checkbox click is ignored.
        this.children = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new HeadViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        // The unchecked cast relies on the adapter passing a holder made by createViewHolder.
        HeadViewHolder headHolder = (HeadViewHolder) holder;

        // o4。设置类型------------------------------------------------------------------------------------------------------------------------------
        headHolder.titleLabel.setText(this.typeLabel);

        // o5。设置文件大小------------------------------------------------------------------------------------------------------------------------------
        headHolder.sizeLabel.setText(SizeFormatter.FileSizeFormatter.format(this.totalSize, true));
        // A zero total happens with no children or only zero-size children, and shows the size in
        // the grey color instead of green.
        if (this.totalSize == 0L) {
            headHolder.sizeLabel.setTextColor(ContextCompat.getColor(this.context, R.color.black_36_transparent));
        }else {
            headHolder.sizeLabel.setTextColor(ContextCompat.getColor(this.context, R.color.primary_green));
        }

        // o6。设置勾选------------------------------------------------------------------------------------------------------------------------------
        headHolder.threeStateView.setState(this.getCheckState());
        // The checkbox and row listeners are reattached on each bind, capturing this head and the
        // current holder.
        headHolder.checkboxContainer.setOnClickListener((view) -> {
            onCheckboxClick(this, headHolder, view);
        });

        // o7。设置箭头------------------------------------------------------------------------------------------------------------------------------
        headHolder.arrowImageView.setImageResource(this.expanded ? R.drawable.svg_arrow_down : R.drawable.svg_arrow_up);
        headHolder.itemView.setOnClickListener((view) -> {
            onHeadClick(headHolder, this, view);
        });
        // The divider under the header is hidden while the group is expanded and shown while it is
        // collapsed.
        headHolder.bottomLine.setVisibility(this.expanded ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        // Only the flag is stored; bindViewHolder and onHeadClick read it to draw the arrow and
        // divider.
        this.expanded = isExpanded;
    }

    @Override
    public boolean isExpanded() {
        return (this.expanded);
    }

    @Override
    public int getExpansionLevel() {
        // Level 0 marks this as a top-level group.
        return (0);
    }

    public final void setAllChecked(boolean checked) {
        // Children's fields change, but neither the listener nor any view is updated here.
        for (BaseItem item: this.children) item.setChecked(checked);
    }

    @Override
    public List<BaseItem> getSubItems() {
        return (this.children);
    }

    public final void addChild(final BaseItem child) {
        this.children.add(child);
        // The total is only ever added to, once per addChild call; a later change to a child's
        // size is not reflected.
        this.totalSize += child.fileInfo.size;
        // Each child's listener is replaced by one that forwards to the head, so a child added to
        // two heads reports only to the last one.
        child.setListener(new SelectionListener() {
            @Override
            public void onChanged() {
                // The head's listener is read at call time, so a listener set after addChild still
                // receives child changes.
                SelectionListener selectionListener = HeadItem.this.listener;
                if (selectionListener != null) selectionListener.onChanged();
            }
        });
    }

    public final void sortChildren() {
        // compareBySize puts the largest file first.
        DimensionUtils.sort(this.children, HeadItem::compareBySize);
    }

    @Override
    public boolean equals(Object other) {
        return (this == other);
    }

    @Override
    public int hashCode() {
        // The hash mixes mutable fields (children, totalSize, expanded, listener), so it changes
        // as the group changes even though equality is by identity.
        int result = this.context.hashCode() * 31;
        result = (result + this.typeLabel.hashCode()) * 31;
        result = (result + this.children.hashCode()) * 31;
        result = (result + Long.hashCode(this.totalSize)) * 31;
        result = (result + Boolean.hashCode(this.expanded)) * 31;
        result = (result + (this.listener == null ? 0 : this.listener.hashCode()));
        return result;
    }

    @Override
    public int getLayoutRes() {
        return (R.layout.space_clean_detail_head_item);
    }

    // 工具方法------------------------------------------------------------------------------------------------------------------------------
    public final int getCheckState() {
        // o01。统计数量------------------------------------------------------------------------------------------------------------------------------
        int checkedCount = 0;
        for (BaseItem child: this.children) {
            // Only 0 counts as checked.
            if (child.checkState == 0) checkedCount++;
        }

        // o02。返回结果------------------------------------------------------------------------------------------------------------------------------
        if (checkedCount == 0) return (1);
        else if (checkedCount == this.children.size()) return (0);
        else return (2);
    }

    // 静态工具方法------------------------------------------------------------------------------------------------------------------------------
    public static final int compareBySize(BaseItem first, BaseItem second) {
        // The arguments are swapped for descending order: for sizes 10 and 50, compare(50, 10) is
        // positive, so the 10-byte item sorts after the 50-byte one.
        return Long.compare(second.fileInfo.size, first.fileInfo.size);
    }

    // 观察者------------------------------------------------------------------------------------------------------------------------------
    public static final void onHeadClick(HeadViewHolder holder, HeadItem item, View view) {
        // The arrow and divider are redrawn right after the toggle from item.expanded, matching
        // what bindViewHolder draws.
        holder.toggleExpansion();
        holder.arrowImageView.setImageResource(item.expanded ? R.drawable.svg_arrow_down : R.drawable.svg_arrow_up);
        holder.bottomLine.setVisibility(item.expanded ? View.INVISIBLE : View.VISIBLE);
    }

    public static final void onCheckboxClick(HeadItem item, HeadViewHolder holder, View view) {
        // Taps on an empty group are ignored, so neither the view nor the listener changes.
        if (item.children.isEmpty()) return;

        // o00。更改勾选------------------------------------------------------------------------------------------------------------------------------
        final boolean checked = (holder.threeStateView.getState() != 0);
        // A view showing 0 becomes 1 and every child is unchecked. A view showing 1 or the partial
        // 2 becomes 0, and every child is checked.
        holder.threeStateView.setState((checked ? 0 : 1));
        // Child rows show their new state only when they are rebound.
        for (BaseItem it: item.children) it.setChecked(checked);

        // o01。通知监听------------------------------------------------------------------------------------------------------------------------------
        if (item.listener != null) item.listener.onChanged();
    }

    // 属性------------------------------------------------------------------------------------------------------------------------------
    public final Context context;
    public boolean expanded;
    public final String typeLabel;
    public final List<BaseItem> children;
    /**
     * Accumulated by addChild and shown in the header's size label.
     */
    public long totalSize;
    /**
     * Receives both the head's own checkbox clicks and the changes forwarded from children.
     */
    public SelectionListener listener;
}
