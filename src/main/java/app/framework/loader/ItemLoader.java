package app.framework.loader;

import common.suite.framework.loader.BatchLoader;

import java.util.ArrayList;
import java.util.List;

/** The media scan's loader: loadMedia() lists the items, loadThumbnail() works on each one. */
public abstract class ItemLoader<T> extends BatchLoader<T> {

    public ItemLoader(int threadCount) {
        super(threadCount);
    }

    public abstract List<? extends T> loadMedia();

    public abstract T loadThumbnail(int index, T item);

    @Override
    public final List<T> loadItems() {
        List<? extends T> media = loadMedia();
        return media == null ? null : new ArrayList<T>(media);
    }

    @Override
    public final T processItem(int index, T item) {
        return loadThumbnail(index, item);
    }
}
