/*
 * Base for FlexibleAdapter list items built from a media item, holding a long value seeded from
 * its file size and a finished flag.
 */
package app.media.task;

import app.calrerex.model.MediaItem;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

public abstract class MediaTask<D extends MediaItem, T extends FlexibleViewHolder> extends AbstractFlexibleItem<T> {

    public long timestamp;
    public boolean finished;


    public MediaTask(D data) {
        super();
        timestamp = data.getFileSize();
    }
}
