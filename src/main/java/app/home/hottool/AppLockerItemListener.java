/*
 * Handles a tap on the whole type 7 row the same way as its button: AppLockUtils.launchAppLock
 * with the item's activity.
 */
package app.home.hottool;

import android.view.View;

import app.lock.monitor.AppLockUtils;

public final class AppLockerItemListener implements View.OnClickListener {
    public final HotToolAdapter adapter;

    public AppLockerItemListener(HotToolAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        AppLockUtils.launchAppLock(adapter.activity);
    }
}
