/*
 * An alert with a name and junk size, built directly on AlertItem with empty button and action
 * texts.
 */
package app.alert.window;

import lib.text.codec.Strings;
import kotlin.jvm.internal.Intrinsics;

public final class NamedTimedItem extends AlertItem {
    public final String name;
    public long junkSize;

    public NamedTimedItem(String name, long junkSize, int marker) {
        super(Strings.decode(""), Strings.decode(""), null, null, 12);
        Intrinsics.checkNotNullParameter(name, Strings.decode(""));
        // Bit 2 of marker forces the size to 0; name must be non-null.
        long size = (marker & 2) != 0 ? 0 : junkSize;
        this.name = name;
        this.junkSize = size;
    }
}
