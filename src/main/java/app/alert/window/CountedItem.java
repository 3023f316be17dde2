/*
 * An alert that adds a count to CountedAlert's fixed texts.
 */
package app.alert.window;

import lib.text.codec.Strings;

public final class CountedItem extends CountedAlert {
    public int count;

    public CountedItem(int count, int defaultMarker) {
        super(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), null);
        // Bit 1 forces the count to 0, so the no-argument form's (0, 1) always yields 0.
        count = (defaultMarker & 1) != 0 ? 0 : count;
        this.count = count;
    }

    public CountedItem() {
        this(0, 1);
    }
}
