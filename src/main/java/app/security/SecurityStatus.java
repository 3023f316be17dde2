package app.security;

import android.app.KeyguardManager;
import android.content.Context;

import f.n.h.b.a.AppContext;

/** Whether the device is protected by a screen lock (PIN, pattern or password). */
public final class SecurityStatus {

    private SecurityStatus() {
    }

    public static boolean isProtected() {
        KeyguardManager keyguard = (KeyguardManager) AppContext.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isDeviceSecure();
    }
}
