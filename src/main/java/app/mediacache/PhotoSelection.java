/*
 * Static state for the duplicate-photo selection: header items for the adapter, the set of
 * selected photos, the photos still waiting to be grouped, and a listener for count and size
 * changes. getTotalSize sums the selected photos' file sizes. removeDuplicates moves every similar
 * photo out of the waiting list, and getItems copies the headers for an adapter.
 */
package app.mediacache;

import lib.text.codec.Strings;
import photo.clean.model.PhotoItem;
import app.media.task.DateHeaderItem;
import app.media.util.ImageSimilarity;

import eu.davidea.flexibleadapter.items.IFlexible;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class PhotoSelection {
  public static final PhotoSelection INSTANCE = null;
  
  public static final ArrayList<DateHeaderItem> adapterItems = new ArrayList<>();
  
  public static SelectionListener listener;
  
  public static long selectedTotal;
  
  public static ArrayList<PhotoItem> duplicateGroups = new ArrayList<>();
  
  public static final HashSet<PhotoItem> selectedPhotos = new HashSet<>();
  
  public static final ArrayList<PhotoItem> pendingPhotos = new ArrayList<>();
  
  /**
   * Sums fileSize over the selected set; an empty set gives 0.
   */
  public static final long getTotalSize() {
    long size = 0L;
    Iterator<PhotoItem> iterator = selectedPhotos.iterator();
    while (iterator.hasNext())
      size += iterator.next().getFileSize(); 
    return size;
  }
  
  /**
   * Returns null, not an empty list, when nothing matches. With pending [a, b, c] and b and c
   * similar to photo, it returns [b, c] and leaves [a]. Matches are collected first and removed
   * after the loop, because removing from the ArrayList while iterating it would throw.
   */
  public static final List<PhotoItem> removeDuplicates(PhotoItem photo) {
    ArrayList arrayList = null;
    Iterator<PhotoItem> iterator = pendingPhotos.iterator();
    while (iterator.hasNext()) {
      PhotoItem item = iterator.next();
      Intrinsics.checkNotNullExpressionValue(item, Strings.decode(""));
      if (ImageSimilarity.instance.isSimilar(photo, item)) {
        if (arrayList == null)
          arrayList = new ArrayList(); 
        arrayList.add(item);
      } 
    } 
    if (arrayList != null)
      pendingPhotos.removeAll(arrayList); 
    return arrayList;
  }
  
  public static final ArrayList<IFlexible<?>> getItems() {
    // The raw List cast lets the header list be copied as the wider IFlexible element type.
    return new ArrayList<IFlexible<?>>((List) adapterItems);
  }
  
  public interface SelectionListener {
    void onCountChanged(int count);
    
    void onSizeChanged(long size, int count);
  }
}
