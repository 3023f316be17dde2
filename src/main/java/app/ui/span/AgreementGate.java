package app.ui.span;

import lib.text.codec.Strings;
import app.core.storage.prefs.PrefsStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AgreementGate {
    public static final AgreementGate INSTANCE = new AgreementGate();
    public static final String prefsFile = Strings.decode("");
    public static final String keyOne = Strings.decode("");
    public static final String keyTwo = Strings.decode("");
    public static final String lastPromptKey = Strings.decode("");

    public final void onClickPrivacyAgreement(Function1<? super Boolean, Unit> nextFn) {
        var prefs = PrefsStore.INSTANCE.get(prefsFile);
        var latestPromptTime = prefs.getLong(lastPromptKey, 0L);
        var now = System.currentTimeMillis();
        if (now - latestPromptTime < 12 * 3600 /* 12小时 */ * 1000L) {
            nextFn.invoke(false);
        } else {
            prefs.putLong(lastPromptKey, now);
            nextFn.invoke(true);
        }
    }

    // MainActivity asks through this name before its runtime permission request.
    public static void requestConsent(Function1<? super Boolean, Unit> nextFn) {
        INSTANCE.onClickPrivacyAgreement(nextFn);
    }

    // The cleaning screens ask through this name before their storage permission request.
    public static void checkPromptInterval(Function1<? super Boolean, Unit> nextFn) {
        INSTANCE.onClickPrivacyAgreement(nextFn);
    }

    public static void checkAgreement(Function1<? super Boolean, Unit> nextFn) {
        INSTANCE.onClickPrivacyAgreement(nextFn);
    }

    // The space clean asks through this name before its storage permission request.
    public static void check(Function1<? super Boolean, Unit> nextFn) {
        INSTANCE.onClickPrivacyAgreement(nextFn);
    }

    public static void requestAgreement(Function1<? super Boolean, Unit> nextFn) {
        INSTANCE.onClickPrivacyAgreement(nextFn);
    }
}
