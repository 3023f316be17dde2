/*
 * Handles a tap on the action button of the type 7 tool row by passing the item's activity to
 * AppLockUtils.launchAppLock.
 */
package app.home.hottool;

import android.view.View;

import app.lock.monitor.AppLockUtils;

public final class AppLockerButtonListener implements View.OnClickListener {
    public final HotToolAdapter adapter;

    public AppLockerButtonListener(HotToolAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        AppLockUtils.launchAppLock(adapter.activity);
    }
}
