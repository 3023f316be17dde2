/*
 * Advances a chain of permission requests for the battery-saver detail screen. Each result,
 * whatever its type, asks the activity to request the next permission from the shared iterator.
 * When none remain, it runs the activity's onPermissionGranted action.
 */
package app.batterysaver;

import com.oh.app.modules.batterysaver.BatterySaverDetailActivity;
import com.oh.app.permission.PermissionDispatcher;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

/**
 * Listener that is triggered by new permission item, and runs by recursion
 * until all permissions have been requested
 */
public final class PermissionChainCallback implements PermissionDispatcher.PermissionCallback {
    public final BatterySaverDetailActivity $activity;
    public final Iterator<PermissionDispatcher.PermissionType> $permissionIterator;

    public PermissionChainCallback(Iterator<? extends PermissionDispatcher.PermissionType> $permissionIterator, BatterySaverDetailActivity $activity) {
        this.$permissionIterator = (Iterator<PermissionDispatcher.PermissionType>) $permissionIterator;
        this.$activity = $activity;
    }

    @Override
    public void onPermissionResult(PermissionDispatcher.PermissionType permissionType) {
        Intrinsics.checkNotNullParameter(permissionType, Strings.decode("HBYGBA=="));
        // The result's type is never inspected; only whether items remain decides the branch, so
        // an exhausted iterator goes straight to the granted action.
        if ($permissionIterator.hasNext()) {
            BatterySaverDetailActivity.requestNextPermission($activity, $permissionIterator);
        } else {
            $activity.onPermissionGranted.invoke();
        }
    }
}
