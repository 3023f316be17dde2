package com.oh.app.modules.donepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib.kit.framework.platform.base.AppContext;

import h.r.b.Intrinsics;

public final class SessionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intrinsics.o(AppContext.getProcessName(), AppContext.getContext().getPackageName()) && DonePageUtils.INSTANCE == null) {
            throw null;
        }
    }
}
