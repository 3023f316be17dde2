/*
 * Acts as an expandable group row in a FlexibleAdapter list and owns a list of FileDetailItem
 * children. It adds their junk sizes into totalSize as they are added and shows a three-state
 * checkbox derived from the children's checkState. addItem wires each child's changeListener to
 * forward to this header's changeListener, so a toggle on either a child or the header reaches one
 * listener. Items must go through addItem rather than getSubItems().add, or totalSize and
 * forwarding fall out of step. release marks every child released so pending icon loads stop
 * touching views, and sortItems orders children by size, largest first.
 */
package app.drarebex.detail.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.view.ThreeStateView;

import app.drarebex.detail.model.OnChangeListener;
import app.drarebex.detail.model.Releasable;
import app.util.SizeFormatter;

import kotlin.collections.CollectionsKt;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文件详情列表中的分组头
 */
public final class FileDetailHeader extends AbstractFlexibleItem implements IExpandable, Releasable {

    /**
     * Read by bindViewHolder and onHeaderClick to pick the arrow drawable and the bottom line
     * visibility; in this class it is written only through setExpanded.
     */
    public boolean expanded;
    public final Context context;
    public final String title;
    public final ArrayList<FileDetailItem> fileItems;
    /**
     * Running sum of junkInfo.size over the items passed to addItem; a value of 0 greys the size
     * label and collapses an open group on bind.
     */
    public long totalSize;

    /**
     * Set by the owner and reached both by header checkbox clicks and, through addItem's
     * forwarding, by child clicks; while it is null, changes are not reported.
     */
    public OnChangeListener changeListener;

    public FileDetailHeader(Context context, String title) {
        super();
        this.context = context;
        this.title = title;
        this.fileItems = new ArrayList();
    }

    @Override
    public int getExpansionLevel() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.special_clean_file_detail_head;
    }

    @Override
    public boolean isExpanded() {
        return this.expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<FileDetailItem> getSubItems() {
        return this.fileItems;
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, RecyclerView.ViewHolder viewHolder, int position, final List payloads) {
        HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        holder.titleLabel.setText(this.title);
        holder.sizeLabel.setText(SizeFormatter.INSTANCE.format(this.totalSize, true));
        // A group whose total is 0 is drawn greyed, and if it is open it is closed when it is next
        // bound.
        if (this.totalSize == 0L) {
            holder.sizeLabel.setTextColor(ContextCompat.getColor(this.context, R.color.black_36_transparent));

            if (this.expanded) {
                holder.toggle();
            }
        } else {
            holder.sizeLabel.setTextColor(ContextCompat.getColor(this.context, R.color.primary_green));
        }

        // Counts the children whose checkState is 0, then maps the count to the view state: none
        // gives 1, all give 2 only when mixed, and all at 0 gives 0. For example, 4 children with
        // one at 0 give 2, and an empty list counts 0 and so shows 1.
        int state = 0;
        for (FileDetailItem fileItem : this.fileItems) {
            if (fileItem.checkState == 0) {
                state++;
            }
        }
        ThreeStateView stateView = holder.threeStateView;
        if (state == 0) {
            state = 1;
        } else {
            state = state == this.fileItems.size() ? 0 : 2;
        }
        stateView.setState(state);
        // Listeners are set again on every bind because holders are recycled between rows, and
        // each lambda captures this header.
        holder.checkboxContainer.setOnClickListener(view -> onCheckboxClick(FileDetailHeader.this, holder, view));
        holder.arrowImageView.setImageResource(this.expanded ? R.drawable.svg_arrow_down : R.drawable.svg_arrow_up);
        holder.itemView.setOnClickListener(view -> onHeaderClick(holder, FileDetailHeader.this, view));
        if (this.expanded) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public HeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new HeaderViewHolder(view, adapter);
    }

    /**
     * Keeps the size sum and the listener wiring in step with the list. The forwarding listener
     * reads this header's changeListener when it fires, so the owner may set it before or after
     * items are added.
     */
    public void addItem(FileDetailItem fileItem) {
        this.fileItems.add(fileItem);
        this.totalSize += fileItem.junkInfo.size;
        fileItem.changeListener = new OnChangeListener() {
            @Override
            public void onChanged() {
                OnChangeListener changeListener = FileDetailHeader.this.changeListener;
                if (changeListener != null) {
                    changeListener.onChanged();
                }

            }
        };
    }

    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int hashCode() {
        // The hash uses fields that change, so its value moves as items are added or the group
        // toggles; an object still matches itself, which is all identity equals needs.
        int result = this.context.hashCode();
        result = result * 31 + this.title.hashCode();
        result = result * 31 + Boolean.hashCode(this.expanded);
        result = result * 31 + this.fileItems.hashCode();
        return result * 31 + Long.hashCode(this.totalSize);
    }

    @Override
    public void release() {
        // Sets the flag that loadIcon and applyIcon check on each child, so icon work already
        // queued for these rows stops touching views.
        Iterator iterator = this.fileItems.iterator();
        while(iterator.hasNext()) {
            FileDetailItem fileItem = (FileDetailItem)iterator.next();
            fileItem.released = true;
        }
    }

    /**
     * 组
     * 将其下面的条目按大小从大到小排序
     */
    public final void sortItems() {
        // compareBySize puts larger sizes first, so sizes 10, 30, 20 become 30, 20, 10; sortWith
        // is stable, so equal sizes keep their relative order.
        CollectionsKt.sortWith(this.fileItems, FileDetailHeader::compareBySize);
    }

    public final class HeaderViewHolder extends eu.davidea.viewholders.ExpandableViewHolder {
        public final TextView titleLabel;
        public final TextView sizeLabel;
        public final ThreeStateView threeStateView;
        public final ViewGroup checkboxContainer;
        public final AppCompatImageView arrowImageView;
        public final View bottomLine;

        /**
         * Looks up each child view once by id, so binds reuse these references instead of
         * searching the layout again.
         */
        public HeaderViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter);
            View findViewById = view.findViewById(R.id.title_label);
            this.titleLabel = (TextView) findViewById;
            findViewById = view.findViewById(R.id.size_label);
            this.sizeLabel = (TextView) findViewById;
            findViewById = view.findViewById(R.id.three_state_view);
            this.threeStateView = (ThreeStateView) findViewById;
            findViewById = view.findViewById(R.id.checkbox_container);
            this.checkboxContainer = (ViewGroup) findViewById;
            findViewById = view.findViewById(R.id.arrow_image_view);
            this.arrowImageView = (AppCompatImageView) findViewById;
            findViewById = view.findViewById(R.id.bottom_line);
            this.bottomLine = findViewById;
        }

        /**
         * Exposes the library's toggleExpansion so bindViewHolder and onHeaderClick can open or
         * close this group through the adapter.
         */
        public void toggle() {
            toggleExpansion();
        }
    }

    public static final void onCheckboxClick(FileDetailHeader header, HeaderViewHolder holder, View it) {
        // An empty group ignores clicks, so its view keeps the bound state and no change is
        // reported.
        if (!header.fileItems.isEmpty()) {
            // States 1 and 2 both map to 1, so the click sets everything to 0; only a view at 0
            // sets everything to 1. For example, a header at 2 over children 0, 1, 1 becomes 0,
            // with children 0, 0, 0.
            int state = holder.threeStateView.getState() != 0 ? 1 : 0;

            holder.threeStateView.setState(state ^ 1);
            Iterator iterator = header.fileItems.iterator();

            while(iterator.hasNext()) {
                FileDetailItem fileItem = (FileDetailItem)iterator.next();
                fileItem.checkState = state ^ 1;
            }

            OnChangeListener listener = header.changeListener;
            if (listener != null) {
                listener.onChanged();
                return;
            }
        }

    }

    public static final void onHeaderClick(HeaderViewHolder holder, FileDetailHeader header, View it) {
        // The arrow and bottom line are read from expanded after the toggle, so they show the
        // state the toggle left behind and match what bindViewHolder draws.
        holder.toggle();
        holder.arrowImageView.setImageResource(header.expanded ? R.drawable.svg_arrow_down : R.drawable.svg_arrow_up);
        if (header.expanded) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

    }

    public static final int compareBySize(FileDetailItem first, FileDetailItem second) {
        // The arguments are swapped to give descending order, and Long.compare avoids the overflow
        // that subtracting two longs and casting to int could cause.
        return Long.compare(second.junkInfo.size, first.junkInfo.size);
    }
}
