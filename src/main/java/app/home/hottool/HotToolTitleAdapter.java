package app.home.hottool;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import lib.text.codec.Strings;

import g.a.b.e;
import g.a.c.d_2;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class HotToolTitleAdapter extends g.a.b.j.a_2 {
   @Override
   public int o00() {
      return R.layout.item_main_hot_tool_title;
   }

   @Override
   public RecyclerView.ViewHolder ooO(View view, e adapter) {
      Intrinsics.checkNotNullParameter(view, Strings.decode(""));
      Intrinsics.checkNotNullParameter(adapter, Strings.decode(""));
      return new HotToolTitleViewHolder(view, adapter);
   }

   @Override
   public void O(e adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
      Intrinsics.checkNotNullParameter((HotToolTitleViewHolder) holder, Strings.decode(""));
   }

   @Override
   public boolean equals(Object other) {
      return this == other;
   }

   public static final class HotToolTitleViewHolder extends d_2 {
      public HotToolTitleViewHolder(View view, e<?> adapter) {
         super(view, adapter, true);
      }
   }
}
