package app.alert.window;

import base.app.core.Strings;
import h.r.b.o;

public final class NamedTimedItem extends AlertItem {
    public final String name;
    public long durationMillis;

    public NamedTimedItem(String name, long durationMillis, int marker) {
        super(Strings.decode(""), Strings.decode(""), null, null, 12);
        o.o00(name, Strings.decode(""));
        long duration = (marker & 2) != 0 ? 0 : durationMillis;
        this.name = name;
        this.durationMillis = duration;
    }
}
