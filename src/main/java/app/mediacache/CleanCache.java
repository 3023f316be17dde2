/*
 * Holds shared photo-cleaning state as static fields: the scanned photos, similar, pending-delete
 * and trash lists, byte totals and an in-progress flag. The lists are CopyOnWriteArrayList, so
 * each iteration walks a snapshot even while another thread adds or removes. getAllPhotos and
 * getTrashPhotos return ArrayList copies that callers may change without touching the shared
 * lists. groupByFolder buckets allPhotos by the parent directory of each path.
 */
package app.mediacache;

import lib.text.codec.Strings;
import photo.clean.model.PhotoItem;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CleanCache {
  static {
    // The decoded value is discarded.
    Strings.decode("");
  }
  
  public static final CleanCache INSTANCE = new CleanCache();
  
  public static AtomicBoolean inProgress = new AtomicBoolean(false);
  
  public static final CopyOnWriteArrayList<PhotoItem> allPhotos = new CopyOnWriteArrayList<>();
  
  public static final CopyOnWriteArrayList<PhotoItem> similarPhotos = new CopyOnWriteArrayList<>();
  
  public static CopyOnWriteArrayList<PhotoItem> deletePending = new CopyOnWriteArrayList<>();
  
  public static long freedSize;
  
  public static long selectedSize;
  
  public static CopyOnWriteArrayList<PhotoItem> trashPhotos = new CopyOnWriteArrayList<>();
  
  public static long totalSize;
  
  /**
   * Walks a snapshot of allPhotos, and the LinkedHashMap keeps folders in first-seen order:
   * /a/x.jpg, /b/y.jpg, /a/z.jpg gives {/a: [x, z], /b: [y]}.
   */
  public static Map<String, List<PhotoItem>> groupByFolder() {
    CopyOnWriteArrayList<PhotoItem> photos = allPhotos;
    Map<String, List<PhotoItem>> map = new LinkedHashMap<>();
    Iterator<PhotoItem> iterator = photos.iterator();
    while (iterator.hasNext()) {
      PhotoItem item = iterator.next();
      String parent = new File(item.getPath()).getParent();
      // A path with no parent, such as a bare file name, gives null here and this check throws,
      // ending the whole grouping.
      Intrinsics.checkNotNullExpressionValue(parent, Strings.decode(""));
      List<PhotoItem> list = map.get(parent);
      if (list == null) {
        list = new ArrayList<>();
        map.put(parent, list);
      }
      list.add(item);
    } 
    return map;
  }
  
  public static ArrayList<PhotoItem> getAllPhotos() {
    return new ArrayList<PhotoItem>(allPhotos);
  }
  
  public final ArrayList<PhotoItem> getTrashPhotos() {
    return new ArrayList<PhotoItem>(trashPhotos);
  }
  
  public interface CleanListener {
    void onFinish();
    
    void onStart();
  }
}
