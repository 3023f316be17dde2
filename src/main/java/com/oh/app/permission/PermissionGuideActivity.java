/*
 * Shows a full-screen animated permission guide built from the AnimationParams passed in the
 * launching intent, and closes on the first touch. onCreate puts the app label into the
 * description and switch texts, sizes the animation view by animation type, loads the matching
 * asset and starts playback, forwards or reversed. The static helpers take the activity as a
 * parameter and act on the views that onCreate assigned. onDestroy stops the animation.
 */
package com.oh.app.permission;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.oh.app.common.R;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.TextDelegate;
import lib.text.codec.Strings;
import f.common.core.permission.ActivityTouchListener;
import f.common.core.permission.FontDelegate;
import f.common.core.permission.LottieListener;
import f.n.h.b.a.BaseActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.Serializable;
import java.util.LinkedHashMap;

public final class PermissionGuideActivity extends BaseActivity {
    /**
     * Intent extra key for the AnimationParams. onCreate casts the extra and reads from it
     * directly, so the launching intent is expected to carry it.
     */
    public static final String EXTRA_ANIMATION_PARAMS = Strings.decode("");
    /**
     * Assigned in onCreate. onGuideTouch depends on it, so that helper only works once onCreate
     * has run.
     */
    public View touchView;
    /**
     * Assigned in onCreate and used by configureSoftwareRender and onDestroy, which therefore need
     * onCreate to have completed.
     */
    public LottieAnimationView lottieView;

    public PermissionGuideActivity() {
        new LinkedHashMap();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_permission_guide);
        // Lay out behind the status bar; dark status bar icons where supported
        if (Build.VERSION.SDK_INT >= 23) {
            // The light-status-bar flag (8192) only takes effect from API 23, so older versions
            // get just the layout-stable and fullscreen-layout flags.
            getWindow().getDecorView().setSystemUiVisibility(1024 | 8192 | 256);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(1024 | 256);
        }
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        this.touchView = findViewById(R.id.touch_view);
        this.lottieView = (LottieAnimationView) findViewById(R.id.lottie_view);
        // The app label is swapped into the description and the switch text, and is also set
        // directly as one of the animation's texts.
        String appLabel = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
        Serializable serializableExtra = getIntent().getSerializableExtra(EXTRA_ANIMATION_PARAMS);
        PermissionDispatcher.AnimationParams animationParams = (PermissionDispatcher.AnimationParams) serializableExtra;
        String str = null;
        String animationDesc = animationParams.getAnimationDesc();
        if (animationDesc != null) {
            // The replacement is case-sensitive because ignoreCase is false. A null description
            // stays null and is written back unchanged.
            str = StringsKt.replace(animationDesc, Strings.decode(""), appLabel, false);
        }
        animationParams.setAnimationDesc(str);
        ((TextView) findViewById(R.id.tv_desc)).setText(animationParams.getAnimationDesc());
        // The aspect ratio of the animation view depends on whether the animation type contains a
        // marker. The cast assumes the view sits inside a ConstraintLayout.
        if (StringsKt.contains(animationParams.getAnimationType(), Strings.decode(""), false)) {
            ViewGroup.LayoutParams layoutParams = this.lottieView.getLayoutParams();
            ((ConstraintLayout.LayoutParams) layoutParams).dimensionRatio = Strings.decode("");
        } else {
            ViewGroup.LayoutParams layoutParams = this.lottieView.getLayoutParams();
            ((ConstraintLayout.LayoutParams) layoutParams).dimensionRatio = Strings.decode("");
        }
        // The images folder is set before the animation so that image assets the composition
        // refers to load from that folder.
        this.lottieView.setImageAssetsFolder(Strings.decode(""));
        // The asset path is a fixed prefix, then the animation type, then a fixed suffix.
        this.lottieView.setAnimation(Strings.decode("") + animationParams.getAnimationType() + Strings.decode(""));
        // Register the composition listener, notifying it at once if a composition is already loaded
        LottieListener lottieListener = new LottieListener(this);
        LottieComposition composition = this.lottieView.getComposition();
        if (composition != null) {
            lottieListener.onCompositionLoaded(composition);
        }
        this.lottieView.addLottieOnCompositionLoadedListener(lottieListener);
        // Enable merge paths, rebuilding the layers when a composition is present
        LottieAnimationView drawable = this.lottieView;
        if (!drawable.isMergePathsEnabledForKitKatAndAbove()) {
            drawable.enableMergePathsForKitKatAndAbove(true);
            if (drawable.getComposition() != null) {
                drawable.invalidate();
            }
        }
        this.lottieView.setFontAssetDelegate(new FontDelegate());
        // Two text layers are replaced: one key gets the switch text and the other gets the app
        // label. Each replacement is followed by an invalidation so the drawable redraws with the
        // new string.
        if (animationParams.getSwitchText() != null) {
            String switchText = animationParams.getSwitchText();
            animationParams.setSwitchText(switchText != null ? StringsKt.replace(switchText, Strings.decode(""), appLabel, false) : null);
            TextDelegate textDelegate = new TextDelegate(this.lottieView);
            this.lottieView.setTextDelegate(textDelegate);
            textDelegate.setText(Strings.decode(""), animationParams.getSwitchText());
            if (this.lottieView != null) {
                this.lottieView.invalidate();
            }
            if (this.lottieView.getDrawable() != null) {
                this.lottieView.getDrawable().invalidateSelf();
            }
            textDelegate.setText(Strings.decode(""), appLabel);
            if (this.lottieView != null) {
                this.lottieView.invalidate();
            }
            if (this.lottieView.getDrawable() != null) {
                this.lottieView.getDrawable().invalidateSelf();
            }
        }
        // A negative speed plays the animation backwards from its end. This only happens when
        // switchAnimation equals the expected value.
        if (Intrinsics.areEqual(Strings.decode(""), animationParams.getSwitchAnimation())) {
            this.lottieView.setSpeed(-1.0f);
        }
        this.lottieView.playAnimation();
        // The listener is built with this activity, so touches on the overlay view go through the
        // activity's own handling.
        this.touchView.setOnTouchListener(new ActivityTouchListener(this));
    }

    /**
     * Closes the guide on any touch. overridePendingTransition(0, 0) turns off the exit animation,
     * and returning true consumes the event.
     */
    public static final boolean onGuideTouch(PermissionGuideActivity permissionGuideActivity, View view, MotionEvent motionEvent) {
        permissionGuideActivity.touchView.performClick();
        permissionGuideActivity.finish();
        permissionGuideActivity.overridePendingTransition(0, 0);
        return true;
    }

    /**
     * Switches the animation view to software rendering. The composition passed in is not read.
     */
    public static final void configureSoftwareRender(PermissionGuideActivity permissionGuideActivity, LottieComposition composition) {
        permissionGuideActivity.lottieView.setRenderMode(RenderMode.SOFTWARE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the animator so playback does not continue after the activity is
        // destroyed.
        this.lottieView.cancelAnimation();
    }
}
