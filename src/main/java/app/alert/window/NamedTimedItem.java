package app.alert.window;

import lib.text.codec.Strings;
import kotlin.jvm.internal.Intrinsics;

public final class NamedTimedItem extends AlertItem {
    public final String name;
    public long durationMillis;

    public NamedTimedItem(String name, long durationMillis, int marker) {
        super(Strings.decode(""), Strings.decode(""), null, null, 12);
        Intrinsics.checkNotNullParameter(name, Strings.decode(""));
        long duration = (marker & 2) != 0 ? 0 : durationMillis;
        this.name = name;
        this.durationMillis = duration;
    }
}
