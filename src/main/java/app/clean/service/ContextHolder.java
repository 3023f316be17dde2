package app.clean.service;

import android.content.Context;

import f.n.h.b.a.AppContext;

/** The application context for the clean engine's scanners. */
public final class ContextHolder {
    public static final ContextHolder INSTANCE = new ContextHolder();

    private ContextHolder() {
    }

    public Context getContext() {
        return AppContext.getContext();
    }
}
