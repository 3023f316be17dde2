/*
 * Sends requests to a content provider in the app's own package by passing an action name and a
 * Bundle argument. getProviderUri builds the address from the running package name. Each sender
 * fills one Bundle key, keyMessage or keyLevel, before calling RemoteProviderCaller.call with no
 * string argument.
 */
package app.lock.monitor;

import android.net.Uri;
import android.os.Bundle;

import f.n.h.b.a.AppContext;
import framework.platform.provider.RemoteProviderCaller;
import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class WifiSecurityRemoteCalls {
    public static final String NOTIFY_RESULT;
    public static final String actionClearHistory;
    public static final String actionRefresh;
    public static final String actionReportThreat;
    public static final String actionSetLevel;
    public static final String keyLevel;
    public static final String keyMessage;

    public static final void sendThreatReport(String str) {
        Bundle bundle = new Bundle();
        // The message goes under keyMessage; sendHistoryMessage uses the same key and differs only
        // in the action it sends.
        bundle.putString(keyMessage, str);
        try {
            RemoteProviderCaller.call(getProviderUri(), actionReportThreat, (String) null, bundle);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static final void sendHistoryMessage(String str) {
        Bundle bundle = new Bundle();
        bundle.putString(keyMessage, str);
        try {
            RemoteProviderCaller.call(getProviderUri(), actionClearHistory, (String) null, bundle);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static final void sendLevel(int i) {
        Bundle bundle = new Bundle();
        bundle.putInt(keyLevel, i);
        // Unlike the two message senders, this call has no catch, so any exception reaches the
        // caller.
        RemoteProviderCaller.call(getProviderUri(), actionSetLevel, (String) null, bundle);
    }

    public static final Uri getProviderUri() {
        // The address is a decoded prefix, then the package name, then a decoded suffix, so it
        // follows whatever package the app runs as.
        Uri parse = Uri.parse(Strings.decode("") + AppContext.getContext().getPackageName() + Strings.decode(""));
        Intrinsics.checkNotNullExpressionValue(parse, Strings.decode(""));
        return parse;
    }

    static {
        // The final constants are assigned here once, when the class is first initialized.
        Strings.decode("");
        Strings.decode("");
        NOTIFY_RESULT = Strings.decode("");
        Strings.decode("");
        actionRefresh = Strings.decode("");
        Strings.decode("");
        actionSetLevel = Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        actionReportThreat = Strings.decode("");
        actionClearHistory = Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        keyLevel = Strings.decode("");
        keyMessage = Strings.decode("");
        Strings.decode("");
        Strings.decode("");
    }
}
