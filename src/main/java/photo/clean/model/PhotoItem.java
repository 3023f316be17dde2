/*
 * Model of one scanned photo: path, size, date added, group id, a checked flag and three
 * per-colour hashes. A hash of -1 marks a value not yet computed, and isInvalid is true while any
 * of the three is still -1. toString joins every field into one line closed by a bracket.
 */
package photo.clean.model;

import lib.text.codec.Strings;
import app.calrerex.model.MediaItem;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoItem extends MediaItem {
  public long dateAdded;
  
  /**
   * -1 means not yet computed; isInvalid checks this value against the other two hashes.
   */
  public long redHash = -1L;
  
  public long blueHash = -1L;
  
  public long greenHash = -1L;
  
  public long fileSize;
  
  /**
   * -1 until the photo is placed in a group.
   */
  public int groupId = -1;
  
  public String path = "";

  public boolean checked;
  
  @Override
  public String getPath() {
    return path;
  }
  
  @Override
  public long getDateAdded() {
    return dateAdded;
  }
  
  @Override
  public long getFileSize() {
    return fileSize;
  }
  
  public final boolean isInvalid() {
    // The non-short-circuit | evaluates all three comparisons, and any single -1 makes the result
    // true: red 5, green -1, blue 7 gives true.
    return redHash == -1L | greenHash == -1L | blueHash == -1L;
  }
  
  @Override
  public String toString() {
    String head = Strings.decode("");
    String groupPart = Strings.decode("") + groupId + " ";
    String sizePart = Strings.decode("") + fileSize + " ";
    String datePart = Strings.decode("") + dateAdded + " ";
    String pathPart = Strings.decode("") + path + " ";
    String checkedPart = Strings.decode("") + checked + " ";
    String durationPart = Strings.decode("") + redHash + " ";
    String widthPart = Strings.decode("") + greenHash + " ";
    String heightPart = Strings.decode("") + blueHash + "]";
    String result = head + groupPart + sizePart + datePart + pathPart + checkedPart + durationPart + widthPart + heightPart;
    Intrinsics.checkNotNullExpressionValue(result, Strings.decode(""));
    return result;
  }
}
