package com.cyroza.engine.store.core;

import android.content.Context;
import android.content.ContextWrapper;

import com.cyroza.engine.util.Logger;

import lib.text.codec.Strings;

/**
 * Application context wrapper with singleton pattern
 */
public  final class AppContext extends ContextWrapper {

    // Single instance of the context wrapper
    public static AppContext instance;

    //Create context wrapper with base context
    public AppContext(Context baseContext) {
        super(baseContext);
    }

    // Returns singleton instance
    public static synchronized AppContext getInstance() {
        if (instance == null || !instance.isAttached()) {
            Logger.error(Strings.decode(""));
        }
        return instance;
    }

    // Initializes the singleton instance with the provided context
    public static synchronized AppContext getOrCreate(Context baseContext) {
        if (baseContext == null) {
            return null;
        }

        if (instance == null) {
            instance = new AppContext(baseContext);
        }

        if (!instance.isAttached()) {
            attachBaseIfNeeded(instance, baseContext);
        }

        return instance;
    }

    // Internal Helpers
    private static void attachBaseIfNeeded(AppContext appContext, Context baseContext) {
        if (!appContext.isAttached()) {
            appContext.attachBaseContext(baseContext);
        }
    }

    private boolean isAttached() {
        return getBaseContext() != null;
    }
}
