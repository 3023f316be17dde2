/*
 * RecyclerView that keeps its photo groups and their FlexibleAdapter. getSelectedSize totals the
 * selected bytes across the groups, and HeaderSpanSizeLookup reads groupAdapter to size cells.
 */
package app.mediacache;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import common.build.generated.outline.MenuHelper;
import lib.text.codec.Strings;
import app.calrerex.model.MediaItem;
import app.media.task.ImagePreviewItem;
import app.media.task.PhotoGroupItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class PhotoGridView<T extends MediaItem> extends RecyclerView {
  /**
   * Not set by either constructor; HeaderSpanSizeLookup throws if it reads this while it is still
   * null.
   */
  public FlexibleAdapter<PhotoGroupItem<ImagePreviewItem<T>>> groupAdapter;
  public final ArrayList<PhotoGroupItem<ImagePreviewItem<T>>> groups = MenuHelper.newList();
  
  public PhotoGridView(Context context) {
    this(context, null, 0, 6);
  }

  /**
   * When bit 4 of mask is set, defStyle is replaced with 0; the one-argument constructor passes 6,
   * which has that bit set, so it uses style 0.
   */
  public PhotoGridView(Context context, AttributeSet attrs, int defStyle, int mask) {
    super(context, null, (mask & 4) != 0 ? 0 : defStyle);
    Intrinsics.checkNotNullParameter(context, Strings.decode(""));
  }
  
  /**
   * Adds each group's own selected size: groups with 2 MB and 3 MB selected give 5 MB, and no
   * groups gives 0.
   */
  public final long getSelectedSize() {
    long size = 0L;
    Iterator<PhotoGroupItem<ImagePreviewItem<T>>> iterator = groups.iterator();
    while (iterator.hasNext()) {
      size += iterator.next().getSelectedSize();
    }
    return size;
  }
}
