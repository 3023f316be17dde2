/*
 * Collapsible group header for a list of MediaTask children, showing a title, the group's total
 * size, a three-state check control and an expand arrow. addChild adds a child to the list and
 * adds that child's timestamp value to totalSize. getSelectedSize sums the same value over the
 * children whose finished flag is set. bindViewHolder derives the check state from how many
 * children are finished and colours the size label green or grey to match. The check listener sets
 * finished on all children at once, redraws the adapter, and then calls onChanged. Expansion is
 * held in expanded: the holder's toggle makes the adapter call setExpanded, and the arrow and
 * bottom line are redrawn from the resulting value.
 */
package app.media.task;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.view.ThreeStateLargeView;

import lib.text.codec.Strings;
import app.util.SizeFormatter;

import f.j.b.j.a.DimensionUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;

import eu.davidea.viewholders.ExpandableViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PhotoGroupItem<T extends MediaTask> extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem implements IExpandable {
    /**
     * This live list is returned by getSubItems; the adapter shows its entries under the header
     * while expanded is true.
     */
    public final List<T> children = new ArrayList<>();
    /**
     * Starts false, so a new group is collapsed until the user toggles it.
     */
    public boolean expanded;
    /**
     * Called after a header check change has rewritten every child's finished flag and the adapter
     * has been redrawn.
     */
    public final kotlin.jvm.functions.Function0<kotlin.Unit> onChanged;
    public final String title;
    /**
     * Increased only by addChild; children added to the list by other paths are not counted, and
     * nothing here lowers it.
     */
    public long totalSize;

    public PhotoGroupItem(String title, kotlin.jvm.functions.Function0<kotlin.Unit> onChanged) {
        Intrinsics.checkNotNullParameter(title, Strings.decode(""));
        Intrinsics.checkNotNullParameter(onChanged, Strings.decode(""));
        this.title = title;
        this.onChanged = onChanged;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_preview_header;
    }

    @Override
    public int getExpansionLevel() {
        // Level 0 makes this a top-level group whose children sit one level below it.
        return 0;
    }

    @Override
    public boolean isExpanded() {
        return this.expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        // The adapter calls this when it expands or collapses the group, which keeps the arrow
        // state in onArrowClick current.
        this.expanded = expanded;
    }

    @Override
    public List<T> getSubItems() {
        return this.children;
    }

    public final void addChild(T child) {
        Intrinsics.checkNotNullParameter(child, Strings.decode(""));
        this.children.add(child);
        // The child's timestamp value is what gets summed, and the total is shown as a file size;
        // for children with values 100 and 250 the total becomes 350.
        this.totalSize += child.timestamp;
    }

    /**
     * Recomputed on each call by walking every child, unlike totalSize, which is kept as a running
     * sum.
     */
    public final long getSelectedSize() {
        long selectedSize = 0;
        for (T next : this.children) {
            if (next.finished) {
                selectedSize += next.timestamp;
            }
        }
        return selectedSize;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        return new GroupHeaderViewHolder(view, flexibleAdapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder holder, int position, List list) {
        GroupHeaderViewHolder groupHeaderViewHolder = (GroupHeaderViewHolder) holder;
        Intrinsics.checkNotNullParameter(groupHeaderViewHolder, Strings.decode(""));
        Intrinsics.checkNotNullParameter(list, Strings.decode(""));
        groupHeaderViewHolder.timeTitle.setText(this.title);
        TextView textView = groupHeaderViewHolder.sizeLabel;
        // The label always shows the whole group's total, not the selected part; only its colour
        // reflects the selection.
        textView.setText(SizeFormatter.FileSizeFormatter.format(this.totalSize, true));
        // Counts the children whose finished flag is set, which decides both the check state and
        // the label colour below.
        Iterator<T> it = this.children.iterator();
        int selectedCount = 0;
        while (it.hasNext()) {
            if (((MediaTask) it.next()).finished) {
                selectedCount++;
            }
        }
        // With no child finished the control gets state 1 and the size turns grey; an empty group
        // also takes this branch.
        if (selectedCount == 0) {
            groupHeaderViewHolder.threeStateView.setState(1);
            textView.setTextColor(DimensionUtils.getColor(R.color.black_light_54_transparent));
        } else {
            boolean partial = true;
            // A partial selection means at least one but not all children are finished: 3 of 5
            // gives state 2, while 5 of 5 falls through to state 0.
            if (!(1 <= selectedCount && selectedCount < this.children.size())) {
                partial = false;
            }
            if (partial) {
                groupHeaderViewHolder.threeStateView.setState(2);
            } else {
                groupHeaderViewHolder.threeStateView.setState(0);
            }
            // Any selection, partial or full, turns the size label green.
            textView.setTextColor(DimensionUtils.getColor(R.color.primary_green));
        }
        // Listeners are replaced on each bind so that a recycled header acts on the group it
        // currently shows.
        groupHeaderViewHolder.threeStateView.setOnClickListener(view -> onHeaderCheckChanged(groupHeaderViewHolder, this, flexibleAdapter, view));
        // The arrow points down while expanded and up while collapsed.
        groupHeaderViewHolder.arrowImageView.setImageResource(this.expanded ? R.drawable.svg_arrow_down : R.drawable.svg_arrow_up);
        groupHeaderViewHolder.itemView.setOnClickListener(view -> onArrowClick(groupHeaderViewHolder, this, view));
        // While expanded the bottom line is hidden with 4 (View.INVISIBLE), which keeps its space;
        // while collapsed it is shown with 0 (View.VISIBLE).
        if (this.expanded) {
            groupHeaderViewHolder.bottomLine.setVisibility(4);
        } else {
            groupHeaderViewHolder.bottomLine.setVisibility(0);
        }
    }

    /**
     * The state is read from the control when it is clicked, not recounted from the children, so
     * the result depends on the state the view holds at that moment.
     */
    public static final void onHeaderCheckChanged(GroupHeaderViewHolder groupHeaderViewHolder, PhotoGroupItem photoGroupItem, FlexibleAdapter flexibleAdapter, View view) {
        Intrinsics.checkNotNullParameter(groupHeaderViewHolder, Strings.decode(""));
        Intrinsics.checkNotNullParameter(photoGroupItem, Strings.decode(""));
        // State 0 selects every child, any other state clears them all.
        if (groupHeaderViewHolder.threeStateView.getState() == 0) {
            for (Object child : photoGroupItem.children) {
                ((MediaTask) child).finished = true;
            }
        } else {
            for (Object child : photoGroupItem.children) {
                ((MediaTask) child).finished = false;
            }
        }
        // A full redraw rebinds every child cell and this header, so checkboxes and counts show
        // the new flags before onChanged runs.
        if (flexibleAdapter != null) {
            flexibleAdapter.notifyDataSetChanged();
        }
        photoGroupItem.onChanged.invoke();
    }

    /**
     * Handles taps on the header row; the clicked view argument is unused.
     */
    public static final void onArrowClick(GroupHeaderViewHolder groupHeaderViewHolder, PhotoGroupItem photoGroupItem, View view) {
        Intrinsics.checkNotNullParameter(groupHeaderViewHolder, Strings.decode(""));
        Intrinsics.checkNotNullParameter(photoGroupItem, Strings.decode(""));
        // The toggle runs first so that expanded, updated by the adapter through setExpanded,
        // already holds the new value when it is read below.
        groupHeaderViewHolder.toggleExpansion();
        // The arrow and line are updated in place here, without waiting for a rebind of the
        // header.
        groupHeaderViewHolder.arrowImageView.setImageResource(photoGroupItem.expanded ? R.drawable.svg_arrow_down : R.drawable.svg_arrow_up);
        if (photoGroupItem.expanded) {
            groupHeaderViewHolder.bottomLine.setVisibility(4);
        } else {
            groupHeaderViewHolder.bottomLine.setVisibility(0);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public int hashCode() {
        // Identity hash, matching the identity equals above.
        return super.hashCode();
    }

    public static final class GroupHeaderViewHolder extends ExpandableViewHolder {
        public final View bottomLine;
        public final AppCompatImageView arrowImageView;
        public final TextView sizeLabel;
        public final ThreeStateLargeView threeStateView;
        public final TextView timeTitle;

        public GroupHeaderViewHolder(View view, FlexibleAdapter<?> flexibleAdapter) {
            super(view, flexibleAdapter);
            Intrinsics.checkNotNullParameter(view, Strings.decode(""));
            View findViewById = view.findViewById(R.id.timeTitle);
            Intrinsics.checkNotNullExpressionValue(findViewById, Strings.decode(""));
            this.timeTitle = (TextView) findViewById;
            View findViewById2 = view.findViewById(com.oh.app.common.R.id.sizeLabel);
            Intrinsics.checkNotNullExpressionValue(findViewById2, Strings.decode(""));
            this.sizeLabel = (TextView) findViewById2;
            View findViewById3 = view.findViewById(com.oh.app.common.R.id.threeStateView);
            Intrinsics.checkNotNullExpressionValue(findViewById3, Strings.decode(""));
            this.threeStateView = (ThreeStateLargeView) findViewById3;
            View findViewById4 = view.findViewById(com.oh.app.common.R.id.arrowImageView);
            Intrinsics.checkNotNullExpressionValue(findViewById4, Strings.decode(""));
            this.arrowImageView = (AppCompatImageView) findViewById4;
            View findViewById5 = view.findViewById(com.oh.app.common.R.id.bottomLine);
            Intrinsics.checkNotNullExpressionValue(findViewById5, Strings.decode(""));
            this.bottomLine = findViewById5;
        }

        @Override
        public void toggleExpansion() {
            // Only delegates to the library; it is overridden so the static handler above can call
            // it on this holder type.
            super.toggleExpansion();
        }
    }
}
