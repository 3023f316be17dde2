/*
 * A FlexibleAdapter item for the hot-tool title row: it supplies the title layout and builds a
 * holder for it. Binding only checks the holder's type. Equality is by identity, so two separate
 * title items never count as equal.
 */
package app.home.hottool;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import lib.text.codec.Strings;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class HotToolTitleAdapter extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem {
   @Override
   public int getLayoutRes() {
      return R.layout.item_main_hot_tool_title;
   }

   @Override
   public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
      Intrinsics.checkNotNullParameter(view, Strings.decode(""));
      Intrinsics.checkNotNullParameter(adapter, Strings.decode(""));
      return new HotToolTitleViewHolder(view, adapter);
   }

   @Override
   public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
      // The cast throws ClassCastException if the adapter hands over a holder of another type. No
      // data is bound to the row.
      Intrinsics.checkNotNullParameter((HotToolTitleViewHolder) holder, Strings.decode(""));
   }

   @Override
   public boolean equals(Object other) {
      return this == other;
   }

   public static final class HotToolTitleViewHolder extends FlexibleViewHolder {
      public HotToolTitleViewHolder(View view, FlexibleAdapter<?> adapter) {
         // The true argument marks the holder as a sticky header for FlexibleAdapter.
         super(view, adapter, true);
      }
   }
}
