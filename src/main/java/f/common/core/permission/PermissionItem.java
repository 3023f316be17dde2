package f.common.core.permission;

import com.oh.app.permission.PermissionDispatcher;

/** One row of the permission request list: the permission, how it is shown, and its last checked state. */
public final class PermissionItem {
    public final PermissionDispatcher.PermissionType type;
    public final int iconRes;
    public final String title;
    public final String desc;
    public PermissionDispatcher.PermissionResult result;
    public final String eventName;

    public PermissionItem(PermissionDispatcher.PermissionType type, int iconRes, String title, String desc,
                          PermissionDispatcher.PermissionResult result, String eventName) {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
        this.desc = desc;
        this.result = result;
        this.eventName = eventName;
    }
}
