/*
 * When the animation's composition has loaded, hands it and the stored activity to
 * PermissionGuideActivity.configureSoftwareRender. The listener keeps no state beyond that
 * activity.
 */
package f.common.core.permission;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;

import com.oh.app.permission.PermissionGuideActivity;

/** Once the guide animation is loaded, it is drawn in software. */
public final class LottieListener implements LottieOnCompositionLoadedListener {
    public final PermissionGuideActivity activity;

    public LottieListener(PermissionGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompositionLoaded(LottieComposition composition) {
        PermissionGuideActivity.configureSoftwareRender(activity, composition);
    }
}
