package app.notification.action;

import android.content.Context;
import android.content.Intent;

/** Starts an activity from any context; a context that is no activity needs a new task. */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context, Intent intent) {
        start(context, intent);
    }
}
