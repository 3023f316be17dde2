package app.alert.window;

import app.Strings;

public final class WifiAlert extends AlertItem
{
    public WifiAlert() {
        super(Strings.get(""), Strings.get(""), Strings.get(""), Strings.get(""), null);
    }
}
