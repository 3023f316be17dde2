/*
 * Binder observer that stores the outcome of a package-data removal in a shared one-element array.
 * It then signals a condition so the thread waiting on it can read the result.
 */
package app.clean.pkgdata;

import android.content.pm.IPackageDataObserver;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class CacheRemoveObserver extends IPackageDataObserver.Stub {
    public final boolean[] result;
    public final ReentrantLock lock;
    public final Condition done;

    public CacheRemoveObserver(boolean[] result, ReentrantLock lock, Condition done) {
        this.result = result;
        this.lock = lock;
        this.done = done;
    }

    @Override
    public void onRemoveCompleted(String pkg, boolean succeeded) {
        Intrinsics.checkNotNullParameter(pkg, Strings.decode(""));
        Strings.decode("");
        Intrinsics.stringPlus(Strings.decode(""), succeeded);
        // The result is written before the signal, so the waiting thread sees it once it takes the
        // lock back.
        result[0] = succeeded;
        // Wake the thread waiting on the condition for this result
        lock.lock();
        done.signal();
        lock.unlock();
    }

}
