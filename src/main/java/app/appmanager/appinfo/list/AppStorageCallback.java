/*
 * Receives results from an AppInternalTask and applies them to the app fragment's list. Each
 * storage result patches the title and size of the first current row with the same package name.
 * When the task completes, the fragment re-sorts the list by size if AppStateChecker.isAvailable()
 * holds, and by name otherwise.
 */
package app.appmanager.appinfo.list;

import android.text.TextUtils;

import com.oh.app.modules.appmanager.appinfo.AppFragment;
import com.oh.clean.api.AppInternalTask;
import com.oh.clean.data.AppStorageInfo;

import app.main.permission.check.AppStateChecker;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public final class AppStorageCallback implements AppInternalTask.Callback {
    public final AppFragment fragment;

    public AppStorageCallback(final AppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
        if (AppStateChecker.isAvailable()) {
            AppFragment.sortBySizeFromTask(this.fragment);
        } else {
            AppFragment.sortByNameFromTask(this.fragment);
        }
    }

    @Override
    public final void onStorageInfo(AppStorageInfo appStorageInfo) {
        FlexibleAdapter<AppInfoListItem> adapter = this.fragment.adapter;
        AppInfoListItem appInfoListItem = null;
        // TextUtils.equals also treats two null package names as a match. A result whose package
        // has no row is dropped.
        for (AppInfoListItem item : adapter.getCurrentItems()) {
            if (TextUtils.equals(item.packageName, appStorageInfo.packageName)) {
                appInfoListItem = item;
                break;
            }
        }
        if (appInfoListItem != null) {
            String appName = appStorageInfo.appName;
            appInfoListItem.title = appName;
            // The total is code plus data plus cache, for example 10 + 5 + 2 = 17 bytes. Only the
            // item's fields change here; the row shows the new values when it is next bound.
            appInfoListItem.size = appStorageInfo.codeSize + appStorageInfo.dataSize + appStorageInfo.cacheSize;
        }
    }
}
