package app.security;

import app.lock.monitor.WifiSecurityPrefs;

/** The virus scan's privacy row: whether the app lock guards the user's apps (a lock is set up). */
public final class SecurityStatus {

    private SecurityStatus() {
    }

    public static boolean isProtected() {
        return WifiSecurityPrefs.isPasswordSet();
    }
}
