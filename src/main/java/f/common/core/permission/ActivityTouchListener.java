/*
 * Passes every touch on the view, together with the activity it was built for, to
 * PermissionGuideActivity.onGuideTouch. That method's result tells the view whether the touch was
 * consumed.
 */
package f.common.core.permission;

import android.view.MotionEvent;
import android.view.View;

import com.oh.app.permission.PermissionGuideActivity;

/** Any touch on the guide closes it. */
public final class ActivityTouchListener implements View.OnTouchListener {
    public final PermissionGuideActivity activity;

    public ActivityTouchListener(PermissionGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return PermissionGuideActivity.onGuideTouch(activity, view, motionEvent);
    }
}
