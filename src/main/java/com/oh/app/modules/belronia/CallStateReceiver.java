/*
 * Turns a call-state broadcast into a numeric state and hands it to CallStateHandler together with
 * the phone number. Intents that are null or that carry another action are dropped.
 */
package com.oh.app.modules.belronia;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import lib.text.codec.Strings;
import lib.app.common.modules.call.CallStateHandler;

public final class CallStateReceiver extends BroadcastReceiver {
    public static final String TAG = Strings.text("");

    @Override
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    public void onReceive(Context context, Intent intent) {
        Intrinsics.stringPlus(Strings.text(""), intent == null ? null : intent.getAction());
        if (intent == null) {
            return;
        }
        // Only one action is handled, and any other action returns before any extras are read.
        if (!TextUtils.equals(intent.getAction(), Strings.text(""))) {
            return;
        }
        String state = intent.getStringExtra(Strings.text(""));
        // 0 = idle (or unknown), 1 = ringing, 2 = off hook
        int stateId = 0;
        if (!Intrinsics.areEqual(state, TelephonyManager.EXTRA_STATE_IDLE)) {
            if (Intrinsics.areEqual(state, TelephonyManager.EXTRA_STATE_RINGING)) {
                stateId = 1;
            } else if (Intrinsics.areEqual(state, TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                stateId = 2;
            }
        }
        String stringExtra = intent.getStringExtra(Strings.text(""));
        // A missing number extra becomes an empty string, so the handler never receives null.
        String phoneNumber = stringExtra == null ? "" : stringExtra;
        Strings.text("");
        Strings.text("");
        // The state is forwarded on every matching broadcast, including repeated broadcasts that
        // carry the same state.
        CallStateHandler.instance.onCallStateChanged(stateId, phoneNumber);
    }
}
