/*
 * FlexibleAdapter header row for one folder of photos. It holds the folder name as its title, and
 * the PhotoImageItem children passed to addChild are what the adapter reads through getSubItems.
 * It reports expansion level 0 and is always expanded, so its children always show.
 * createViewHolder builds a HeadViewHolder that finds the title view once, and bindViewHolder
 * writes the title into it.
 */
package photo.manager;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.build.generated.outline.MenuHelper;
import lib.text.codec.Strings;

import com.oh.app.R;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.ExpandableViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import unnamed.PhotoImageItem;

public final class PhotoHeadItem extends AbstractFlexibleItem implements IHeader, IExpandable {
  public final String title;
  public final ArrayList<PhotoImageItem> items = new ArrayList<>();
  
  /**
   * The context is only checked, not stored; the folder becomes the title.
   */
  public PhotoHeadItem(Context context, String folder) {
    MenuHelper.checkParameters("", context, "", folder);
    title = folder;
  }
  
  @Override
  public int getLayoutRes() {
    return R.layout.photo_manager_head_item;
  }
  
  @Override
  public int getExpansionLevel() {
    return 0;
  }
  
  @Override
  public List<PhotoImageItem> getSubItems() {
    return items;
  }
  
  public final void addChild(PhotoImageItem item) {
    Intrinsics.checkNotNullParameter(item, Strings.decode(""));
    items.add(item);
  }
  
  @Override
  public boolean isExpanded() {
    return true;
  }
  
  @Override
  public void setExpanded(boolean value) {
  }
  
  @Override
  public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
    HeadViewHolder viewHolder = (HeadViewHolder) holder;
    Intrinsics.checkNotNullParameter(adapter, Strings.decode(""));
    Intrinsics.checkNotNullParameter(viewHolder, Strings.decode(""));
    Intrinsics.checkNotNullParameter(payloads, Strings.decode(""));
    viewHolder.titleView.setText(title);
  }
  
  @Override
  public RecyclerView.ViewHolder createViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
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
  
  public static final class HeadViewHolder extends ExpandableViewHolder {
    public final TextView titleView;
    
    /**
     * The title view is looked up once per holder here, so binding only sets text; a layout
     * without title_label fails the not-null check.
     */
    public HeadViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter<?> adapter) {
      super(view, adapter);
      MenuHelper.checkArguments("", view, "", adapter);
      View layout = view.findViewById(R.id.title_label);
      Intrinsics.checkNotNullExpressionValue(layout, Strings.decode(""));
      titleView = (TextView) layout;
    }
  }
}
