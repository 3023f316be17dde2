package app.alert.window;

import base.app.core.Strings;

public final class DefaultItem extends CountedAlert {
    public DefaultItem() {
        super(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), null);
    }
}
