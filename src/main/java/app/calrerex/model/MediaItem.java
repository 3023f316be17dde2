/*
 * Abstract base giving a media file's path, file size and date added.
 */
package app.calrerex.model;

public abstract class MediaItem {
    public abstract String getPath();
    public abstract long getFileSize();
    public abstract long getDateAdded();

}
