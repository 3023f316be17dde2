package app.alert.window;

import lib.text.codec.Strings;

public final class DelayedItem extends CountedAlert {
    public long delayMillis;

    public DelayedItem(long delayMillis, int defaultMarker) {
        super(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), null);
        delayMillis = (defaultMarker & 1) != 0 ? 0 : delayMillis;
        this.delayMillis = delayMillis;
    }

    public DelayedItem() {
        this(0, 1);
    }
}
