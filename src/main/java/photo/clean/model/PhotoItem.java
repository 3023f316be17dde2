package photo.clean.model;

import lib.text.codec.Strings;
import app.calrerex.model.MediaItem;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoItem extends MediaItem {
  public long dateAdded;
  
  public long duration = -1L;
  
  public long height = -1L;
  
  public long width = -1L;
  
  public long fileSize;
  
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
  
  public final boolean isIncomplete() {
    return duration == -1L | width == -1L | height == -1L;
  }
  
  @Override
  public String toString() {
    String head = Strings.decode("");
    String groupPart = Strings.decode("") + groupId + " ";
    String sizePart = Strings.decode("") + fileSize + " ";
    String datePart = Strings.decode("") + dateAdded + " ";
    String pathPart = Strings.decode("") + path + " ";
    String checkedPart = Strings.decode("") + checked + " ";
    String durationPart = Strings.decode("") + duration + " ";
    String widthPart = Strings.decode("") + width + " ";
    String heightPart = Strings.decode("") + height + "]";
    String result = head + groupPart + sizePart + datePart + pathPart + checkedPart + durationPart + widthPart + heightPart;
    Intrinsics.checkNotNullExpressionValue(result, Strings.decode(""));
    return result;
  }
}
