/*
 * Runs a boost animation before opening a chosen app, then gets out of the way. onCreate loads a
 * Lottie animation. When the animation starts, every running app reported by RunningAppManager is
 * killed on the IO executor. When it ends, the app named by EXTRA_PACKAGE_NAME is launched unless
 * the activity is already finishing. onResume and onStop then close this screen once the user has
 * moved on.
 */
package com.oh.app.modules.zalmenia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.oh.app.R;

import app.core.framework.analytics.Analytics;
import f.n.h.b.a.BaseActivity;
import lib.text.codec.Strings;
import app.core.common.ThreadPool;
import memory.RunningApp;
import memory.RunningAppManager;
import lib.common.ui.statusbar.StatusBarHelper;
import app.support.menu.util.MenuHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ZalmeNiaLunchActivity extends BaseActivity {
    public static final String EXTRA_PACKAGE_NAME = Strings.decode("");
    /**
     * Counts onResume calls. The first call comes right after creation, so reaching two means the
     * user has come back here.
     */
    public int resumeCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_boost_lunch);
        setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));
        final StatusBarHelper statusBarHelper = StatusBarHelper.attach(this);
        statusBarHelper.init();
        statusBarHelper.apply();
        final ViewGroup rootView = (ConstraintLayout) findCachedView(R.id.rootView);
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);

        ((LottieAnimationView) findCachedView(R.id.boostAnimationView)).setAnimation(Strings.decode(""));
        ((LottieAnimationView) findCachedView(R.id.boostAnimationView)).setImageAssetsFolder(Strings.decode(""));
        ((LottieAnimationView) findCachedView(R.id.boostAnimationView)).addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Killing runs on the IO executor, so the UI thread keeps drawing the animation in
                // the meantime.
                ThreadPool.ioExecutor.execute(() -> runBoostCleanup());
            }

            public static final void runBoostCleanup() {
                for (Object runningApp : RunningAppManager.getRunningApps()) {
                    RunningAppManager.killApp((RunningApp) runningApp);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The launch is skipped when the screen is already closing, for example after
                // onStop finished it because the user left mid-animation.
                if (!ZalmeNiaLunchActivity.this.isFinishing()) {
                    final Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(getIntent().getStringExtra(EXTRA_PACKAGE_NAME));
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity; in that case nothing is started.
                    if (launchIntentForPackage != null) ZalmeNiaLunchActivity.this.startActivity(launchIntentForPackage);
                }
            }
        });
        ((LottieAnimationView) findCachedView(R.id.boostAnimationView)).playAnimation();
        Analytics.track(Strings.decode(""), null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (MenuHelper.itemId("", item) == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: creation brings the count to 1, and the screen stays. A later resume makes it
        // 2, and the screen finishes.
        if (++resumeCount >= 2) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Any stop not caused by finish, including the one when the launched app comes to the
        // front, shows the toast and closes this screen.
        if (!isFinishing()) {
            // Duration 1 is Toast.LENGTH_LONG. The application context is used because the
            // activity finishes right after.
            Toast.makeText(this.getApplication(), getString(R.string.game_boost_lunch_toast), 1).show();
            finish();
        }
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Works like the add-game screen's cache: non-null views are stored by id, and missing ids are
     * retried on each call.
     */
    public View findCachedView(int id) {
        View view = viewCache.get(id);
        if (view != null) {
            return view;
        }

        view = this.findViewById(id);
        if (view == null) {
            return null;
        }

        viewCache.put(id, view);
        return view;
    }
}
