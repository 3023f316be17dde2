package f.n.h.d;

import android.content.pm.ApplicationInfo;

import f.n.h.b.a.AppContext;

/** Whether this build of the app is debuggable. */
public final class DebugConfig {

    private DebugConfig() {
    }

    public static boolean isDebug() {
        return (AppContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
