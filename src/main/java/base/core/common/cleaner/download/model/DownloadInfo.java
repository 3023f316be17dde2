package base.core.common.cleaner.download.model;

import app.calrerex.model.MediaItem;

/** A file of a download folder: name, place, size, last change time and kind (ProviderClient's TYPE_ codes). */
public final class DownloadInfo extends MediaItem {
    public final String path;
    public final String title;
    public final long size;
    public final long time;
    public final int type;

    public DownloadInfo(String path, String title, long size, long time, int type) {
        this.path = path;
        this.title = title;
        this.size = size;
        this.time = time;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public long getFileSize() {
        return size;
    }

    @Override
    public long getDateAdded() {
        return time;
    }
}
