/*
 * Runs a one-time engine setup whose concrete steps are supplied by subclasses through abstract
 * hooks. initialize holds a shared lock throughout and returns 0 at once if an earlier call
 * succeeded. Otherwise it binds the app context, then calls createEngine and, when needsUpdate
 * agrees, configure. Five checks run next in a fixed order, then loadDatabase. Any failure logs
 * and returns -1 with initialized still false, so a later call starts over; success records
 * version info, sets initialized and returns 0.
 */
package com.cyroza.engine.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyroza.engine.store.core.AbstractStorage;
import com.cyroza.engine.store.core.AppContext;
import com.cyroza.engine.store.core.DeviceLocale;
import com.cyroza.engine.store.core.PreferenceStore;
import com.cyroza.engine.store.core.SystemInfo;
import com.cyroza.engine.util.Logger;

import lib.text.codec.Strings;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@SuppressWarnings("WeakerAccess")
public abstract class EngineInitializer {
    public static Lock sharedLock;
    public static boolean initialized;
    public static WeakReference lockRef;

    // Shares one lock through a weak reference; falls back to a strongly held lock.
    public static synchronized Lock getLock() {
        if (sharedLock != null) {
            return sharedLock;
        }
        Lock lock = null;
        // Up to three tries, because the weakly held lock may be collected between creation and
        // get(). If all three come back null, a strongly held lock is stored in sharedLock and
        // returned by every later call.
        for (int i = 0; i < 3; i++) {
            if (lockRef == null || lockRef.get() == null) {
                lockRef = new WeakReference<>(new ReentrantLock());
            }
            lock = (Lock) lockRef.get();
            if (lock != null) {
                break;
            }
        }
        if (lock == null) {
            sharedLock = new ReentrantLock();
            return sharedLock;
        }
        return lock;
    }

    public final int initialize(final Context context) {
        Lock lock = getLock();
        lock.lock();
        // Already set up: reports locale status 1 and returns 0 without repeating any step.
        if (initialized) {
            DeviceLocale.setStatus(1);
            lock.unlock();
            return 0;
        }
        String descr = SystemInfo.getDescription();
        // The log tag changes only for a non-empty description; the debug line below is printed
        // either way.
        if (!TextUtils.isEmpty(descr)) {
            Logger.setTag(
                    new StringBuilder(Strings.decode(""))
                            .append(descr)
                            .toString());
        }

        Log.println(Log.DEBUG, Strings.decode(""), String.format(Strings.decode(""), descr));

        AbstractStorage ctx = null;
        try {
            try {
                Context hostContext = context.getApplicationContext();
                // Prefers the application context and falls back to the given one when that is
                // null.
                AppContext.getOrCreate(hostContext != null ? hostContext : context);
                AppContext appContext = AppContext.getInstance();
                if (appContext == null) {
                    // Caught just below, so ctx stays null and the method returns -1.
                    throw new EngineException(Strings.decode(""));
                }
                AbstractStorage storage = createEngine(appContext);
                // configure runs only when the subclass reports that the new storage needs it.
                if (needsUpdate(storage)) {
                    configure(storage);
                }

                storage.getPreferences().putBoolean(Strings.decode(""), false, true);
                ctx = storage;
            } catch (EngineException ex) {
                Logger.error(ex.getMessage());
            }

            if (ctx == null) {
                Logger.error(Strings.decode(""));
                return -1;
            }

            boolean checksPassed;
            try {
                // Checks run in the order loaded, verified, license, modules, signature, and the
                // first failure stops the rest. Their codes 1001, 1003, 1004, 1002 and 1005 do not
                // follow that order.
                if (!checkLoaded(ctx)) {
                    throw new EngineException(1001);
                }
                if (!checkVerified(ctx)) {
                    throw new EngineException(1003);
                }
                if (!checkLicense(ctx)) {
                    throw new EngineException(1004);
                }
                if (!checkModules(ctx)) {
                    throw new EngineException(1002);
                }
                if (!checkSignature(ctx)) {
                    throw new EngineException(1005);
                }
                checksPassed = true;
            } catch (EngineException ex) {
                Logger.error(ex.getMessage());
                checksPassed = false;
            }

            if (!checksPassed) {
                Logger.error(Strings.decode(""));
                return -1;
            }

            boolean databaseLoaded;
            try {
                // A thrown EngineException and a false result are handled alike: both log and
                // return -1.
                databaseLoaded = this.loadDatabase(ctx);
            } catch (EngineException ex) {
                Logger.error(ex.getMessage());
                databaseLoaded = false;
            }

            if (!databaseLoaded) {
                Logger.error(Strings.decode(""));
                return -1;
            }

            // Set only after every check and the database load have succeeded, so failed attempts
            // can be retried.
            initialized = true;
            PreferenceStore obj = ctx.getPreferences();

            String ver = Strings.decode("");
            String mVer = Strings.decode("");
            if (!Strings.decode("").equalsIgnoreCase(mVer)) {
                // 95 is the code of '_', so the part from the first underscore is kept and
                // upper-cased, underscore included; for example "ab_cd" gives "_CD", which is then
                // prefixed.
                ver = mVer.substring(mVer.indexOf(95)).toUpperCase(Locale.getDefault());
                ver = Strings.decode("").concat(ver);
            }

            obj.putString(ver, ctx.getVersionInfo().getValue(), true);

            obj.putBoolean(Strings.decode(""), true, true);
            // Status 0 marks a fresh successful setup, while 1 above marks a repeated call.
            DeviceLocale.setStatus(0);
        } finally {
            // Runs on every exit from the try, including the -1 returns, so the lock taken above
            // is released.
            lock.unlock();
        }
        return 0;
    }

    /**
     * Hooks called by initialize in the order createEngine, needsUpdate, configure, the five
     * checks, then loadDatabase.
     */
    public abstract void configure(AbstractStorage storage);

    public abstract AbstractStorage createEngine(AppContext appContext);

    public abstract boolean needsUpdate(AbstractStorage storage);

    public abstract boolean checkLoaded(AbstractStorage storage);

    public abstract boolean checkVerified(AbstractStorage storage);

    public abstract boolean checkModules(AbstractStorage storage);

    public abstract boolean checkLicense(AbstractStorage storage);

    public abstract boolean checkSignature(AbstractStorage storage);

    /**
     * The only hook allowed to throw; initialize treats its exception like a false result.
     */
    public abstract boolean loadDatabase(AbstractStorage storage) throws EngineException;
}
