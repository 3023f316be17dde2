/*
 * An alert carrying a running app count on top of CountedAlert's fixed texts.
 */
package app.alert.window;

import lib.text.codec.Strings;

public final class PriorityItem extends CountedAlert {
    public int runningAppCount;

    public PriorityItem(int runningAppCount, int marker) {
        super(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), null);
        // Bit 1 of marker zeroes the count, so the no-argument constructor's (0, 1) stores 0
        // whatever value is passed.
        runningAppCount = (marker & 1) != 0 ? 0 : runningAppCount;
        this.runningAppCount = runningAppCount;
    }

    public PriorityItem() {
        this(0, 1);
    }
}
