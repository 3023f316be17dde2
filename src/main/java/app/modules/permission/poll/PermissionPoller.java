/*
 * Holds the shared state for polling one permission type: a condition, a count of polls done, an
 * optional Timer and a Handler. The no-argument Handler binds to the constructing thread's Looper,
 * so construction needs a thread that has one.
 */
package app.modules.permission.poll;

import android.os.Handler;

import com.oh.app.permission.PermissionDispatcher;

import lib.text.codec.Strings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.Timer;

public final class PermissionPoller {
    public final Function0<Boolean> condition;
    public final Handler handler;
    public int pollCount;
    public final PermissionDispatcher.PermissionType type;
    /**
     * Null means no timer is running; PollTask only checks the condition while this is set, and
     * clears it when it stops.
     */
    public Timer timer;

    public final PermissionDispatcher.PermissionType getType() {
        return this.type;
    }

    public PermissionPoller(PermissionDispatcher.PermissionType type, Function0<Boolean> condition) {
        Intrinsics.checkNotNullParameter(type, Strings.decode(""));
        Intrinsics.checkNotNullParameter(condition, Strings.decode(""));
        this.type = type;
        this.condition = condition;
        this.handler = new Handler();
    }
}
