/*
 * Runs a short battery-scan animation and then opens the battery detail screen. onCreate fills up
 * to four icon views with the icons of the first running apps, and onStart posts
 * playEntranceAnimations to the root view. That method measures the screen centre and starts the
 * border, bubble, floating-hexagon and app-icon animators. It then fades the content out and calls
 * showDetailPage. isStarted, set by onStart and cleared by onStop, stops the handoff when the
 * screen is no longer visible.
 */
package com.oh.app.modules.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.oh.app.R;
import com.oh.app.modules.batterysaver.view.BatteryFlashBubbleView;
import com.oh.app.modules.batterysaver.view.HexagonBorderView;

import app.core.framework.analytics.Analytics;
import f.n.h.b.a.BaseActivity;
import memory.RunningApp;
import memory.RunningAppManager;
import lib.common.ui.statusbar.StatusBarHelper;
import lib.text.codec.Strings;
import app.core.common.anim.evaluator.BezierPointEvaluator;
import app.core.ui.AppInfoCache;
import common.build.generated.outline.MenuHelper;
import f.j.b.j.a.DimensionUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BatterySaverScanActivity extends BaseActivity {

	/**
	 * Cubic-bezier ease (0.33, 0, 0.67, 1) built once in the constructor. It is shared by the
	 * movement, shrink and fly-in animators; the 80 ms fades use the default interpolator.
	 */
	public final Interpolator interpolator;
	/**
	 * Holds every successful lookup by view id, so repeated findCachedView calls skip
	 * findViewById.
	 */
	public Map<Integer, View> viewCache;
	public boolean isStarted;
	/**
	 * Target point for the icon and hexagon paths. Both fields stay 0 until playEntranceAnimations
	 * assigns them, and the animators read them when they are built.
	 */
	public int centerX;
	public int centerY;

	/**
	 * Runs from a post on the root view, after layout, so the widths and tops read here are
	 * already measured.
	 */
	public static final void playEntranceAnimations(final BatterySaverScanActivity activity) {
		HexagonBorderView outHexagonBorderView = (HexagonBorderView) activity.findCachedView(R.id.outHexagonBorderView);

		AnimatorSet borderAnimatorSet = new AnimatorSet();
		borderAnimatorSet.playTogether(outHexagonBorderView.holeRotationAnimator, outHexagonBorderView.outerScaleAnimator, outHexagonBorderView.outerPulseAnimator, outHexagonBorderView.lightRotationAnimator, outHexagonBorderView.cropPulseAnimator);
		borderAnimatorSet.start();

		((BatteryFlashBubbleView) activity.findCachedView(R.id.batteryBubbleView)).flashAnimator.start();

		// Must come before any createHexagonFloatAnimator or animateDumpAppIcon call, because
		// their end points use centerX and centerY. For example, a root width of 1080 gives
		// centerX 540, and a border spanning top 200 to bottom 800 gives centerY 500.
		activity.centerX = ((ConstraintLayout) activity.findCachedView(R.id.rootView)).getWidth() / 2;
		activity.centerY = (((HexagonBorderView) activity.findCachedView(R.id.outHexagonBorderView)).getTop() + ((HexagonBorderView) activity.findCachedView(R.id.outHexagonBorderView)).getBottom()) / 2;

		AppCompatImageView floatHexagonLeft2Image = (AppCompatImageView) activity.findCachedView(R.id.floatHexagonLeft2Image);
		// The hexagon animators come back unstarted and run together below. Their start delays of
		// 200, 640, 1780 and 2240 ms stagger the fly-ins.
		Animator hexagonLeftAnimator = activity.createHexagonFloatAnimator(floatHexagonLeft2Image, 34, -80, -65, -30, 600, 200);
		AppCompatImageView floatHexagonRightTopImage = (AppCompatImageView) activity.findCachedView(R.id.floatHexagonRightTopImage);
		Animator hexagonRightTopAnimator = activity.createHexagonFloatAnimator(floatHexagonRightTopImage, 0, 140, 80, -10, 900, 640);
		AppCompatImageView floatHexagonLeftBottomImage = (AppCompatImageView) activity.findCachedView(R.id.floatHexagonLeftBottomImage);
		Animator hexagonLeftBottomAnimator = activity.createHexagonFloatAnimator(floatHexagonLeftBottomImage, -30, -80, -80, 10, 600, 1780);
		AppCompatImageView floatHexagonLeft1Image = (AppCompatImageView) activity.findCachedView(R.id.floatHexagonLeft1Image);
		Animator hexagonLeft1Animator = activity.createHexagonFloatAnimator(floatHexagonLeft1Image, 60, -30, -30, -50, 600, 2240);

		AnimatorSet hexagonAnimatorSet = new AnimatorSet();
		hexagonAnimatorSet.playTogether(hexagonLeftAnimator, hexagonRightTopAnimator, hexagonLeftBottomAnimator, hexagonLeft1Animator);
		hexagonAnimatorSet.start();

		// 根据运行应用图标列表生成的扫描动画View列表
		AppCompatImageView dumpLeftBottomImage = (AppCompatImageView) activity.findCachedView(R.id.dumpAppIconLeftBottomImage);
		// Each icon gets its own set that starts at once; the delays do the staggering. For the
		// left-bottom icon, it moves from 0 to 1000 ms, shrinks from 560 to 1000 ms and fades from
		// 920 to 1000 ms, so it vanishes as it arrives.
		activity.animateDumpAppIcon(dumpLeftBottomImage, -30, -100, -100, -70, 0, 1000, 560, 440, 920);
		AppCompatImageView dumpLeftTopImage = (AppCompatImageView) activity.findCachedView(R.id.dumpAppIconLeftTopImage);
		activity.animateDumpAppIcon(dumpLeftTopImage, 100, 0, 40, -120, 680, 960, 1160, 480, 1560);

		AppCompatImageView dumpRightTopImage = (AppCompatImageView) activity.findCachedView(R.id.dumpAppIconRightTopImage);
		activity.animateDumpAppIcon(dumpRightTopImage, 0, 100, 110, 20, 1160, 1060, 1720, 480, 2120);
		AppCompatImageView dumpRightBottomImage = (AppCompatImageView) activity.findCachedView(R.id.dumpAppIconRightBottomImage);
		activity.animateDumpAppIcon(dumpRightBottomImage, -100, 0, -20, 110, 1820, 940, 2280, 480, 2680);

		// After this log call, subRootView waits 3000 ms, fades out over 180 ms, and its end
		// action calls showDetailPage.
		Analytics.logEvent(Strings.decode(""), null);

		((ConstraintLayout) activity.findCachedView(R.id.subRootView)).animate().alpha(0F).setDuration(180).setStartDelay(3000).withEndAction(() -> showDetailPage(activity)).start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Analytics is logged only when the launch-source extra matches a given value. Missing
		// extras fall back to default strings, so the comparisons never see null.
		String launchSource = getIntent().getStringExtra(Strings.decode(""));
		if (Intrinsics.areEqual(launchSource != null ? launchSource : "", Strings.decode(""))) {
			String eventValueExtra = getIntent().getStringExtra(Strings.decode(""));
			String eventValue = eventValueExtra != null ? eventValueExtra : Strings.decode("");
			String eventTypeExtra = getIntent().getStringExtra(Strings.decode(""));
			String eventType = eventTypeExtra != null ? eventTypeExtra : "";
			// The event type picks between the two log calls; any other type logs nothing.
			if (Intrinsics.areEqual(eventType, Strings.decode(""))) {
				Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Build.BRAND, Strings.decode(""), eventValue);
			} else if (Intrinsics.areEqual(eventType, Strings.decode(""))) {
				Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Build.BRAND, Strings.decode(""), eventValue);
			}
		}
		setContentView(R.layout.activity_battery_saver_scan);

		// The status bar height read next is used as top padding on the root view.
		StatusBarHelper statusBarHelper = StatusBarHelper.getInstance(this);
		statusBarHelper.init();
		statusBarHelper.apply();
		((ConstraintLayout) findCachedView(R.id.rootView)).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);

		setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));

        AppCompatImageView[] iconViews =
                new AppCompatImageView[]{
                        ((AppCompatImageView) findCachedView(R.id.dumpAppIconLeftBottomImage)),
                        ((AppCompatImageView) findCachedView(R.id.dumpAppIconLeftTopImage)),
                        ((AppCompatImageView) findCachedView(R.id.dumpAppIconRightTopImage)),
                        ((AppCompatImageView) findCachedView(R.id.dumpAppIconRightBottomImage)),
                };
        // The cast assumes getRunningApps returns an ArrayList.
        @SuppressWarnings("unchecked")
        ArrayList<RunningApp> apps = (ArrayList<RunningApp>) RunningAppManager.getRunningApps();
        for (int i = 0, size = apps.size(); i < size; i++) {
            // Caps the loop at index 3 to match the four icon views. With fewer than four apps,
            // the remaining views keep whatever the layout gave them.
            if (i > 3) {
                break;
            }
            AppCompatImageView iconView = iconViews[i];
            Drawable icon = AppInfoCache.INSTANCE.getAppIcon(apps.get(i).packageName);
            iconView.setImageDrawable(icon);
        }
    }

	/**
	 * Creates the view cache and the shared interpolator before any lifecycle callback can use
	 * them.
	 */
	public BatterySaverScanActivity() {
		this.viewCache = new LinkedHashMap<>();
		Interpolator create = PathInterpolatorCompat.create(0.33F, 0.0F, 0.67F, 1.0F);
		this.interpolator = create;
	}

	/**
	 * The cast to Float only holds for animators built with ofFloat, as the shrink animator is.
	 */
	public static final void updateScale(final View view, final ValueAnimator animator) {
		Object animatedValue = animator.getAnimatedValue();
		view.setScaleX((Float) animatedValue);
		Object animatedValue2 = animator.getAnimatedValue();
		view.setScaleY(((Float) animatedValue2));
	}

	public static final void updateAlpha(final View view, final ValueAnimator animator) {
		Object animatedValue = animator.getAnimatedValue();
		view.setAlpha((Float) animatedValue);
	}

	/**
	 * Expects a PointF animated value, which the ofObject animators supply through
	 * BezierPointEvaluator.
	 */
	public static final void updatePosition(final View view, final ValueAnimator animator) {
		Object animatedValue = animator.getAnimatedValue();
		PointF value = (PointF) animatedValue;
		view.setX(value.x);
		view.setY(value.y);
	}

	// 扫描完成后跳转到电池详情界面
	public static final void showDetailPage(BatterySaverScanActivity activity) {
		// Skips navigation when the activity is finishing or has passed onStop, so a delayed end
		// action cannot launch the detail page from the background.
		if (!activity.isFinishing() && activity.isStarted) {
			Intent intent = new Intent(activity, BatterySaverDetailActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.none);
			activity.finish();
		}
	}

	/**
	 * Alpha and both scales fall together from 1 to 0 as the fraction goes from 0 to 1 while the
	 * position follows the path. At fraction 0.25, for example, the view sits at alpha and scale
	 * 0.75.
	 */
	public static final void updateFadeAndMove(final View view, final ValueAnimator animator) {
		Object animatedValue = animator.getAnimatedValue();
		PointF value = (PointF) animatedValue;
		view.setAlpha(1.0F - animator.getAnimatedFraction());
		view.setScaleX(1.0F - animator.getAnimatedFraction());
		view.setScaleY(1.0F - animator.getAnimatedFraction());
		view.setX(value.x);
		view.setY(value.y);
	}

	/**
	 * A null result is not cached, so a missing id is looked up again on every call.
	 */
	public View findCachedView(int i) {
		Map<Integer, View> map = viewCache;
		View view = map.get(Integer.valueOf(i));
		if (view == null) {
			view = findViewById(i);
			if (view == null) {
				return null;
			}
			map.put(Integer.valueOf(i), view);
		}
		return view;
	}


	/**
	 * Offsets are in dp and converted by DimensionUtils.dp. The evaluator is built from two
	 * points: the view's position shifted by the start offsets, and the centre shifted by the end
	 * offsets. The path runs from the view's current position to a spot that centres it on
	 * (centerX, centerY), 7 dp lower. The start and fade times are delays from this call.
	 */
	public final void animateDumpAppIcon(View view, int startXDpOffset, int startYDpOffset, int endXDpOffset, int endYDpOffset, long moveStartTime, long moveDuration, long scaleStartTime, long scaleDuration, long fadeStartTime) {
		float x = view.getX() + DimensionUtils.dp(startXDpOffset);
		float y = view.getY() + DimensionUtils.dp(startYDpOffset);
		PointF startPosition = new PointF(x, y);
		float x2 = ((float) this.centerX) + DimensionUtils.dp(endXDpOffset);
		float y2 = ((float) this.centerY) + DimensionUtils.dp(endYDpOffset);
		PointF endPosition = new PointF(x2, y2);
		BezierPointEvaluator pointEvaluator = new BezierPointEvaluator(startPosition, endPosition);
		PointF[] pointArr = new PointF[2];
		pointArr[0] = new PointF(view.getX(), view.getY());
		// Integer halves of width and height centre the view. For a 48 px icon and centerX 540,
		// the end x is 516.
		pointArr[1] = new PointF(((float) this.centerX) - (view.getWidth() / 2), (((float) this.centerY) - (view.getHeight() / 2)) + DimensionUtils.dpToPx(7));
		ValueAnimator movementAnimator = ValueAnimator.ofObject(pointEvaluator, pointArr);
		movementAnimator.setDuration(moveDuration);
		movementAnimator.setInterpolator(this.interpolator);
		movementAnimator.addUpdateListener(valueAnimator -> updatePosition(view, valueAnimator));
		movementAnimator.setStartDelay(moveStartTime);
		// The icon shrinks to 30% of its size; the following fade animator drops alpha to 0 in a
		// fixed 80 ms.
		ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.0F, 0.3F);
		scaleAnimator.setDuration(scaleDuration);
		scaleAnimator.setInterpolator(this.interpolator);
		scaleAnimator.addUpdateListener(valueAnimator -> updateScale(view, valueAnimator));
		scaleAnimator.setStartDelay(scaleStartTime);
		ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
		fadeAnimator.setDuration(80);
		fadeAnimator.addUpdateListener(valueAnimator -> updateAlpha(view, valueAnimator));
		fadeAnimator.setStartDelay(fadeStartTime);
		AnimatorSet dumpAnimatorSet = new AnimatorSet();
		dumpAnimatorSet.playTogether(movementAnimator, scaleAnimator, fadeAnimator);
		dumpAnimatorSet.start();
	}

	/**
	 * Builds the evaluator the same way as animateDumpAppIcon, but the path ends at the centre of
	 * the outer hexagon border, measured from its x, y, width and height. The animator is returned
	 * unstarted for the caller to group.
	 */
	public final Animator createHexagonFloatAnimator(View view, int startXDpOffset, int startYDpOffset, int endXDpOffset, int endYDpOffset, long duration, long startDelay) {
		float x = view.getX() + DimensionUtils.dp(startXDpOffset);
		float y = view.getY() + DimensionUtils.dp(startYDpOffset);
		PointF startPosition = new PointF(x, y);
		float x2 = ((float) this.centerX) + DimensionUtils.dp(endXDpOffset);
		float y2 = ((float) this.centerY) + DimensionUtils.dp(endYDpOffset);
		PointF endPosition = new PointF(x2, y2);
		BezierPointEvaluator pointEvaluator = new BezierPointEvaluator(startPosition, endPosition);
		PointF[] pointArr = new PointF[2];
		pointArr[0] = new PointF(view.getX(), view.getY());
		pointArr[1] = new PointF(((HexagonBorderView) findCachedView(R.id.outHexagonBorderView)).getX() + (((HexagonBorderView) findCachedView(R.id.outHexagonBorderView)).getWidth() / 2), ((HexagonBorderView) findCachedView(R.id.outHexagonBorderView)).getY() + (((HexagonBorderView) findCachedView(R.id.outHexagonBorderView)).getHeight() / 2));
		ValueAnimator hexagonFlyInAnimator = ValueAnimator.ofObject(pointEvaluator, pointArr);
		hexagonFlyInAnimator.addUpdateListener(valueAnimator -> updateFadeAndMove(view, valueAnimator));
		// Makes the view visible when the animator reports its start.
		ViewShowListener viewShowListener = new ViewShowListener(view);
		hexagonFlyInAnimator.addListener(viewShowListener);
		hexagonFlyInAnimator.setDuration(duration);
		hexagonFlyInAnimator.setInterpolator(this.interpolator);
		hexagonFlyInAnimator.setStartDelay(startDelay);
		return hexagonFlyInAnimator;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button closes the screen, and the item is still passed on to the superclass.
		switch (MenuHelper.resolveItemId("", item)) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sets isStarted before posting, so the posted animations and the later showDetailPage check
	 * see the activity as started.
	 */
	public void onStart() {
		super.onStart();
		isStarted = true;
		((ConstraintLayout) findCachedView(R.id.rootView)).post(() -> playEntranceAnimations(this));
	}

	public void onStop() {
		super.onStop();
		// Cleared so a pending fade end action does not navigate while the screen is hidden.
		isStarted = false;
	}
}
