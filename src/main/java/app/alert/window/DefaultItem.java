/*
 * A CountedAlert with fixed texts and no extra state, built only with no arguments.
 */
package app.alert.window;

import lib.text.codec.Strings;

public final class DefaultItem extends CountedAlert {
    public DefaultItem() {
        super(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), null);
    }
}
