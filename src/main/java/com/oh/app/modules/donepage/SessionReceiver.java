/*
 * Receives a broadcast, compares the current process name with the app's package name and checks
 * the DonePageUtils singleton; it starts nothing and keeps no state.
 */
package com.oh.app.modules.donepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import f.n.h.b.a.AppContext;

import kotlin.jvm.internal.Intrinsics;

public final class SessionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intrinsics.areEqual(AppContext.getProcessName(), AppContext.getContext().getPackageName()) && DonePageUtils.INSTANCE == null) {
            throw null;
        }
    }
}
