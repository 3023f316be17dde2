/*
 * Holds one shared, mutable list of five permission types in row order.
 */
package f.common.core.permission;

import com.oh.app.permission.PermissionDispatcher;

import java.util.ArrayList;
import java.util.Arrays;

/** The permissions the request screen asks for, in the order of its rows. */
public final class PermissionState {
    /**
     * The array is copied into an ArrayList, so the list can be changed, and any change is seen by
     * every reader of this static field.
     */
    public static final ArrayList<PermissionDispatcher.PermissionType> permissionTypes = new ArrayList<>(Arrays.asList(
            PermissionDispatcher.PermissionType.BACKGROUND_START_ACTIVITY,
            PermissionDispatcher.PermissionType.SYSTEM_ALERT_WINDOW,
            PermissionDispatcher.PermissionType.USAGE_ACCESS,
            PermissionDispatcher.PermissionType.ACCESS_NOTIFICATIONS,
            PermissionDispatcher.PermissionType.POST_NOTIFICATION));

    private PermissionState() {
    }
}
