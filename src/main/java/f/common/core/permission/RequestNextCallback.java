/*
 * Runs after each permission result. While the shared iterator still has types, it asks the
 * activity for the next one through requestNext; once the iterator is empty, it relaunches the
 * activity.
 */
package f.common.core.permission;

import com.oh.app.permission.PermissionDispatcher;
import com.oh.app.permission.PermissionRequestActivity;

import java.util.Iterator;

/** Requests the remaining permissions one after another, then brings the request screen back. */
public final class RequestNextCallback implements PermissionDispatcher.PermissionCallback {
    public final Iterator<PermissionDispatcher.PermissionType> iterator;
    public final PermissionRequestActivity activity;

    public RequestNextCallback(Iterator<PermissionDispatcher.PermissionType> iterator, PermissionRequestActivity activity) {
        this.iterator = iterator;
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(PermissionDispatcher.PermissionType type) {
        // The type passed in is not used. Which permission comes next depends only on the
        // iterator's position.
        if (iterator.hasNext()) {
            PermissionRequestActivity.requestNext(activity, iterator);
        } else {
            PermissionRequestActivity.relaunch(activity);
        }
    }
}
