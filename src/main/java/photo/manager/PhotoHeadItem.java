package photo.manager;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.helpers.outline.MenuHelper;
import lib.text.codec.Strings;

import com.oh.app.R;

import g.a.b.j.a_2;
import g.a.b.j.b;
import g.a.b.j.e;
import g.a.c.c;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import unnamed.PhotoImageItem;

public final class PhotoHeadItem extends a_2 implements e, b {
  public final String title;
  public final ArrayList<PhotoImageItem> items = new ArrayList<>();
  
  public PhotoHeadItem(Context context, String folder) {
    MenuHelper.checkParameters("", context, "", folder);
    title = folder;
  }
  
  @Override
  public int o00() {
    return R.layout.photo_manager_head_item;
  }
  
  @Override
  public int OoO() {
    return 0;
  }
  
  @Override
  public List<PhotoImageItem> O0o() {
    return items;
  }
  
  public final void addChild(PhotoImageItem item) {
    Intrinsics.checkNotNullParameter(item, Strings.decode(""));
    items.add(item);
  }
  
  @Override
  public boolean ooo() {
    return true;
  }
  
  @Override
  public void O00(boolean value) {
  }
  
  @Override
  public void O(g.a.b.e adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
    HeadViewHolder viewHolder = (HeadViewHolder) holder;
    Intrinsics.checkNotNullParameter(adapter, Strings.decode(""));
    Intrinsics.checkNotNullParameter(viewHolder, Strings.decode(""));
    Intrinsics.checkNotNullParameter(payloads, Strings.decode(""));
    viewHolder.titleView.setText(title);
  }
  
  @Override
  public RecyclerView.ViewHolder ooO(View view, g.a.b.e adapter) {
    Intrinsics.checkNotNullParameter(view, Strings.decode(""));
    Intrinsics.checkNotNullParameter(adapter, Strings.decode(""));
    return new HeadViewHolder(view, adapter);
  }
  
  @Override
  public boolean equals(Object other) {
    return this == other;
  }
  
  @Override
  public int hashCode() {
    return PhotoHeadItem.class.hashCode();
  }
  
  public static final class HeadViewHolder extends c {
    public final TextView titleView;
    
    public HeadViewHolder(View view, g.a.b.e<?> adapter) {
      super(view, adapter);
      MenuHelper.checkArguments("", view, "", adapter);
      View layout = view.findViewById(R.id.title_label);
      Intrinsics.checkNotNullExpressionValue(layout, Strings.decode(""));
      titleView = (TextView) layout;
    }
  }
}
