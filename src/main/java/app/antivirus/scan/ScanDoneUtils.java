/*
 * Holds two static helpers for the scan screens. One opens the shared done page with the antivirus
 * title and the safe-result description, then finishes the calling activity. The other tries to
 * start an activity from an intent built around a package name and reports whether that worked.
 */
package app.antivirus.scan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.oh.app.R;
import com.oh.app.modules.donepage.DonePageUtils;

import core.shared.util.ui.res.ResUtils;
import lib.text.codec.Strings;
import f.n.h.b.a.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ScanDoneUtils {
    static {
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
    }

    public static final void showDonePage(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
        DonePageUtils.DoneParam doneParam = new DonePageUtils.DoneParam();
        doneParam.setTitle(ResUtils.getString(R.string.antivirus_title));
        doneParam.setDesc(ResUtils.getString(R.string.antivirus_done_safe));
        DonePageUtils.INSTANCE.openDonePagePreActivity(activity, doneParam, Strings.decode(""));
        // Finishing after the done page is opened takes the calling activity off the back stack.
        activity.finish();
    }

    public static final boolean tryStartIntent(BaseActivity baseActivity, String packageName) {
        Intrinsics.checkNotNullParameter(baseActivity, Strings.decode(""));
        Intrinsics.checkNotNullParameter(packageName, Strings.decode(""));
        try {
            Intent intent = new Intent(Strings.decode(""));
            // The intent's data URI is a fixed prefix followed by the given package name.
            intent.setData(Uri.parse(Intrinsics.stringPlus(Strings.decode(""), packageName)));
            baseActivity.startActivity(intent);
            return true;
        } catch (Exception e2) {
            return false;
        }
    }
}
