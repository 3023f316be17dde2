package app.media.task;

import app.calrerex.model.MediaItem;

import g.a.b.j.a_2;
import g.a.c.d_2;

public abstract class MediaTask<D extends MediaItem, T extends d_2> extends a_2<T> {

    public long timestamp;
    public boolean finished;


    public MediaTask(D data) {
        super();
        timestamp = data.getTimestamp();
        data.prepare();
        data.start();
    }
}
