package app.belronia.blockedhistory;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oh.app.R;
import com.oh.app.modules.belronia.data.BlockedData;
import com.oh.app.view.ThreeStateView;

import lib.text.codec.Strings;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class BlockedHistoryItem extends AbstractFlexibleItem<BlockedHistoryItem.BlockedItemHolder> {

    /**
     * The record supplies label, number and blockTime. It is kept as given and never changed here.
     */
    public final BlockedData.Item item;
    @SuppressLint("SimpleDateFormat")
    public final String dateText;
    /**
     * Not set in the constructor, so it starts false, and a new row shows state 1 until the field
     * is changed and the row is bound again.
     */
    public boolean selected;

    public BlockedHistoryItem(BlockedData.Item data) {
        this.item = data;
        // Formatting happens once here rather than on every bind. blockTime is read as
        // milliseconds since the epoch, which is what the Date constructor expects.
        dateText = (new SimpleDateFormat(Strings.decrypt("")).format(new Date(this.item.blockTime)));
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, BlockedItemHolder blockedItemHolder, int i, List list) {
        // TextUtils.isEmpty treats null and "" alike. An unlabeled entry therefore shows its
        // number as the title, so the number appears in both labels.
        blockedItemHolder.titleLabel.setText(TextUtils.isEmpty(item.label) ? item.number : this.item.label);
        blockedItemHolder.subtitleLabel.setText(item.number);
        blockedItemHolder.dateLabel.setText(dateText);
        // Selected maps to state 0 and unselected to 1. This code never sets any other state.
        blockedItemHolder.stateView.setState(selected ? 0 : 1);
    }

    @Override
    public BlockedItemHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new BlockedItemHolder(view, flexibleAdapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.call_assistant_blocked_history_item;
    }

    @Override
    public int hashCode() {
        // Every instance returns the same hash, which is consistent with identity equals.
        return BlockedHistoryItem.class.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    public static final class BlockedItemHolder extends FlexibleViewHolder {
        public final TextView titleLabel;
        public final TextView subtitleLabel;
        public final TextView dateLabel;
        public final ThreeStateView stateView;

        public BlockedItemHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter, false);
            View findViewById = view.findViewById(R.id.title_label);
            this.titleLabel = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.subtitle_label);
            this.subtitleLabel = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.date_label);
            this.dateLabel = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.three_state_view);
            this.stateView = (ThreeStateView) findViewById4;
        }
    }

}
