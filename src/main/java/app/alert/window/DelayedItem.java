/*
 * An alert that adds a junk size to CountedAlert's fixed texts.
 */
package app.alert.window;

import lib.text.codec.Strings;

public final class DelayedItem extends CountedAlert {
    public long junkSize;

    public DelayedItem(long junkSize, int defaultMarker) {
        super(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), null);
        // Bit 1 zeroes the size, so the no-argument constructor's (0, 1) stores 0 whatever value
        // is passed.
        junkSize = (defaultMarker & 1) != 0 ? 0 : junkSize;
        this.junkSize = junkSize;
    }

    public DelayedItem() {
        this(0, 1);
    }
}
