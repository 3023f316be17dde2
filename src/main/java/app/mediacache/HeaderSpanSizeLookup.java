/*
 * Sets grid cell widths for a PhotoGridView by looking up the item at each position in its group
 * adapter.
 */
package app.mediacache;

import androidx.recyclerview.widget.GridLayoutManager;

import lib.text.codec.Strings;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
  public final PhotoGridView adapterOwner;
  
  public HeaderSpanSizeLookup(PhotoGridView owner) {
    adapterOwner = owner;
  }
  
  @Override
  public int getSpanSize(int position) {
    FlexibleAdapter adapter = adapterOwner.groupAdapter;
    if (adapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
      throw null;
    } 
    // A group header takes 3 spans and any other item 1: a header at position 0 gives 3, images at
    // 1 to 3 give 1 each.
    return (adapter.getItem(position) instanceof app.media.task.PhotoGroupItem) ? 3 : 1;
  }
}
