/*
 * Forwards each key press on a dialog to the permission-dialog key handler of the app lock home
 * activity.
 */
package app.applock.home;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.oh.app.modules.applock.main.AppLockHomeActivity;

public final class AppLockDialogKeyListener implements DialogInterface.OnKeyListener {

    public final AppLockHomeActivity activity;

    public AppLockDialogKeyListener(AppLockHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        AppLockHomeActivity.onPermissionDialogKey(activity, dialogInterface, keyCode, keyEvent);
        // Returning false leaves the key unconsumed, so the dialog still does its default
        // handling, such as closing on back.
        return false;
    }
}
