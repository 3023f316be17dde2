package app.alert.window;

import lib.text.codec.Strings;

public final class PriorityItem extends CountedAlert {
    public int priority;

    public PriorityItem(int priority, int marker) {
        super(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), null);
        priority = (marker & 1) != 0 ? 0 : priority;
        this.priority = priority;
    }

    public PriorityItem() {
        this(0, 1);
    }
}
