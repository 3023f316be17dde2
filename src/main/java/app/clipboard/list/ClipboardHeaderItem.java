/*
 * Header row for a FlexibleAdapter list that shows a three-state toggle and reports each change to
 * a callback. The item keeps its own state, starting at 1, so a rebind shows whatever the user
 * last picked. On click, the view's current state is copied back into the item and then passed to
 * the listener. Equality and hashing depend only on the listener instance, so two headers built
 * with the same callback count as the same item.
 */
package app.clipboard.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oh.app.R;
import com.oh.app.view.ThreeStateLargeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ClipboardHeaderItem extends AbstractFlexibleItem<ClipboardHeaderItem.ClipboardHeaderHolder> {

    /**
     * Receives the new state after each click; it is also the only input to equals and hashCode.
     */
    public final Function1<Integer, Unit> stateListener;

    /**
     * The last state read from the view; it is written into the view again on every bind.
     */
    public int state;

    public ClipboardHeaderItem(@NonNull Function1<? super Integer, Unit> stateListener) {
        this.stateListener = (Function1<Integer, Unit>) stateListener;
        state = 1;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!Intrinsics.areEqual(ClipboardHeaderItem.class, obj.getClass())) {
            return false;
        }
        if (obj instanceof ClipboardHeaderItem) {
            return Intrinsics.areEqual(stateListener, ((ClipboardHeaderItem)obj).stateListener);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return stateListener.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_header_clipboard;
    }

    @Override
    public void bindViewHolder(@NonNull FlexibleAdapter adapter, @NonNull ClipboardHeaderHolder holder, int position, List payloads) {
        // The item's stored state is pushed into the view first, so a reused holder does not keep
        // showing a value from an earlier bind.
        holder.stateView.setState(state);
        holder.stateView.setOnClickListener(view -> {
            ClipboardHeaderItem item = ClipboardHeaderItem.this;
            // The state is read from the view rather than computed here, and it is stored before
            // the callback runs so the next bind shows the same value.
            state = holder.stateView.getState();
            item.stateListener.invoke(state);
        });
    }

    @Override
    public ClipboardHeaderHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ClipboardHeaderHolder(view, adapter);
    }

    public static final class ClipboardHeaderHolder extends FlexibleViewHolder {

        public final ThreeStateLargeView stateView;

        public ClipboardHeaderHolder(@NonNull View view, FlexibleAdapter<?> adapter) {
            super(view, adapter, false);

            ThreeStateLargeView stateLabel = view.findViewById(R.id.threeStateView);
            stateView = stateLabel;
        }
    }
}
