/*
 * Keeps the Application in static fields so code without a context at hand can reach it. init
 * stores the same object in all four fields, so it must run before getContext. getProcessName
 * reads the context only below API 28.
 */
package f.n.h.b.a;

import android.app.Application;
import android.content.Context;
import android.os.Build;

/** The application's context, for code that has none at hand; set once by the Application. */
public final class AppContext {
    public static Application application;
    public static Application app;
    public static Application instance;
    public static Context context;

    private AppContext() {
    }

    public static void init(Application app) {
        AppContext.application = app;
        AppContext.app = app;
        AppContext.instance = app;
        AppContext.context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static String getProcessName() {
        // From API 28 the platform's static Application.getProcessName is used. Older versions
        // read the process name from the application info, which needs init to have run.
        return Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : context.getApplicationInfo().processName;
    }
}
