/*
 * Provides the child row shown under an expanded BlockListItem, with a call label and a remove
 * label. A tap on either label goes to SubItemListener, which BlockListItem sets to itself when it
 * creates the child. When no listener is set, taps do nothing.
 */
package app.belronia.blockmode;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public final class SubItem extends AbstractFlexibleItem {
    public SubItemListener listener;

    public interface SubItemListener {
        void onSubItemCall(SubItem subItem);

        void onSubItemRemove(SubItem subItem);
    }

    public static final class SubItemViewHolder extends FlexibleViewHolder {
        public final TextView callLabel;
        public final TextView removeLabel;

        public SubItemViewHolder(@NonNull View view, @NonNull FlexibleAdapter<?> flexibleAdapter) {
            // The false argument creates the holder as an ordinary row rather than a sticky
            // header.
            super(view, flexibleAdapter, false);
            View findViewById = view.findViewById(R.id.call_label);
            this.callLabel = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.remove_label);
            this.removeLabel = (TextView) findViewById2;
        }
    }

    public SubItem() {
    }

    /**
     * Static handler that reports a tap on the call label to the listener.
     */
    public static final void onCallClick(SubItem subItem, View view) {
        SubItemListener subItemListener = subItem.listener;
        if (subItemListener != null) {
            subItemListener.onSubItemCall(subItem);
        }
    }

    /**
     * Static handler that reports a tap on the remove label to the listener.
     */
    public static final void onRemoveClick(SubItem subItem, View view) {
        SubItemListener subItemListener = subItem.listener;
        if (subItemListener != null) {
            subItemListener.onSubItemRemove(subItem);
        }
    }

    @Override
    public void bindViewHolder(@NonNull FlexibleAdapter flexibleAdapter, @NonNull RecyclerView.ViewHolder viewHolder, int position, @Nullable List list) {
        SubItemViewHolder subItemViewHolder = (SubItemViewHolder) viewHolder;
        // Both labels are rebound on every bind, so a recycled holder reports taps for the sub
        // item it currently shows.
        subItemViewHolder.callLabel.setOnClickListener(clicked -> onCallClick(this, clicked));
        subItemViewHolder.removeLabel.setOnClickListener(clicked -> onRemoveClick(this, clicked));
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality: each parent row's child is a distinct item even though every sub item
        // carries no data.
        return this == obj;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder createViewHolder(@NonNull View view, @NonNull FlexibleAdapter flexibleAdapter) {
        return new SubItemViewHolder(view, flexibleAdapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.call_assistant_black_list_sub_item;
    }

    @Override
    public int hashCode() {
        // One constant hash for all instances, which stays consistent with identity equality.
        return SubItem.class.hashCode();
    }
}
