/*
 * Alert built from fixed strings, drawn with the wifi icon.
 */
package app.alert.window;

import lib.text.codec.Strings;

public final class WifiAlert extends AlertItem
{
    public WifiAlert() {
        super(Strings.get(""), Strings.get(""), Strings.get(""), Strings.get(""), null);
    }
}
