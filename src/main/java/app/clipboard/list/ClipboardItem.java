/*
 * List row for one clipboard entry that shows its text, a relative time and a checkbox. The item
 * owns the checked flag so the selection survives view recycling. A checkbox click copies the
 * view's value into the item and calls onRefresh, while a tap on the row hands the item to
 * onItemSelected. Equality and hashing depend only on the wrapped info, so items wrapping equal
 * info are treated as the same row.
 */
package app.clipboard.list;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.clipboard.helper.ClipboardHelper;

import com.oh.app.R;
import com.oh.app.modules.clipboard.data.ClipboardItemInfo;
import com.oh.app.view.CheckBoxLargeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Objects;

public final class ClipboardItem extends AbstractFlexibleItem<ClipboardItem.ClipboardItemHolder> {

    public final ClipboardItemInfo info;

    /**
     * Selection flag owned by the item rather than the view; it is written on checkbox clicks and
     * pushed into the checkbox on each bind.
     */
    public boolean checked;

    /**
     * Set on every bind, so it holds the most recent holder given to this item; the adapter can
     * later rebind that holder to a different item.
     */
    public ClipboardItemHolder holder;

    /**
     * Called with no arguments after a checkbox change, so any listener that needs the selection
     * must read checked from the items itself.
     */
    public final Function0<Unit> onRefresh;

    public final Function1<ClipboardItem, Unit> onItemSelected;

    public ClipboardItem(@NonNull ClipboardItemInfo info, @NonNull Function0<Unit> onRefresh, @NonNull Function1<? super ClipboardItem, Unit> onItemSelected) {
        this.info = info;
        this.onRefresh = onRefresh;
        this.onItemSelected = (Function1<ClipboardItem, Unit>) onItemSelected;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!Intrinsics.areEqual(ClipboardItem.class, obj.getClass())) {
            return false;
        }
        if (obj instanceof ClipboardItem) {
            // Delegates to info's equals; hashCode below uses info.hashCode, so the two stay
            // consistent.
            return Objects.equals(this.info, ((ClipboardItem)obj).info);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return info.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_clipboard;
    }

    @Override
    public void bindViewHolder(@NonNull FlexibleAdapter adapter, @NonNull ClipboardItemHolder holder, int position, List payloads) {
        this.holder = holder;
        holder.contentView.setText(info.text);
        // The relative time is formatted once per bind, so the label does not advance until the
        // row is bound again.
        holder.timeView.setText(ClipboardHelper.INSTANCE.formatTimeAgo(info.timestamp));
        holder.checkBox.setChecked(checked);
        // Both click listeners are attached again on every bind, so they refer to this item and
        // the holder it was just bound to.
        holder.checkBox.setOnClickListener(view -> {
             ClipboardItem item = ClipboardItem.this;
             // The view's checked value is copied into the item before onRefresh runs, so the
             // refresh sees the new selection.
             item.checked = holder.checkBox.checked;
             item.onRefresh.invoke();
        });

        holder.itemView.setOnClickListener(view -> {
           onItemSelected.invoke(ClipboardItem.this);
        });
    }

    @Override
    public ClipboardItemHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ClipboardItemHolder(view, adapter);
    }

    public static final class ClipboardItemHolder extends FlexibleViewHolder {
        @NonNull
        public final TextView contentView;
        @NonNull
        public final TextView timeView;
        @NonNull
        public final CheckBoxLargeView checkBox;

        public ClipboardItemHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter, false);
            TextView contentLabel = view.findViewById(R.id.contentLabel);
            contentView = contentLabel;

            TextView timeLabel = view.findViewById(R.id.timeLabel);
            timeView = timeLabel;

            CheckBoxLargeView checkBoxView = view.findViewById(R.id.checkBox);
            checkBox = checkBoxView;
        }
    }
}
