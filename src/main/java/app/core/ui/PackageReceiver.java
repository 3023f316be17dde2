package app.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/** Keeps AppInfoCache up to date when an app is installed or updated. */
public final class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(data.getSchemeSpecificPart(), PackageManager.GET_META_DATA);
            AppInfoCache.INSTANCE.cacheAppInfo(AppInfoCache.INSTANCE, info);
        } catch (PackageManager.NameNotFoundException e) {
            // the app was removed
        }
    }
}
