package com.oh.app.modules.accacquire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.oh.app.permission.PermissionDispatcher;

import app.acquire.AccAcquirePresenter;
import app.acquire.AccAcquireView;
import app.acquire.AcquireTimeoutTask;
import app.acquire.AcquireTimerHolder;
import app.base.system.ui.activity.ActivityUtil;
import app.main.permission.flow.FlowManager;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Grants the app's permissions in one go: once the accessibility service is on (the user is sent to its
 * settings first), the flow clicks through each missing permission's settings page under a progress
 * window, then comes back here and leaves to the target intent, if one was given.
 */
public final class AccAcquireActivity extends Activity {
    public static final String EXTRA_TARGET_INTENT = AccAcquireActivity.class.getName() + ".TARGET_INTENT";

    public final AccAcquireWindowHandler windowHandler = new AccAcquireWindowHandler();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public AcquireTimerHolder timerHolder;
    public AccAcquirePresenter presenter;
    private boolean leaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AccAcquirePresenter(this);
        timerHolder = new AcquireTimerHolder(this);
        if (ActivityUtil.isReady()) {
            startFlow();
        } else {
            waitForService();
        }
    }

    // Sends the user to the accessibility settings and starts the flow once the service is connected.
    private void waitForService() {
        try {
            startActivity(PermissionDispatcher.settingsIntent(this, PermissionDispatcher.PermissionType.ACCESSIBILITY));
        } catch (Exception e) {
            finish();
            return;
        }
        timerHolder.timer = new Timer();
        timerHolder.timer.schedule(new AcquireTimeoutTask(timerHolder, () -> {
            Intent intent = new Intent(this, AccAcquireActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            startFlow();
            return Unit.INSTANCE;
        }), 500L, 500L);
    }

    private void startFlow() {
        if (FlowManager.INSTANCE.isRunning()) {
            return;
        }
        ArrayList<PermissionDispatcher.PermissionType> missing = new ArrayList<>();
        for (PermissionDispatcher.PermissionType type : PermissionDispatcher.PermissionType.values()) {
            if (type != PermissionDispatcher.PermissionType.ACCESSIBILITY
                    && PermissionDispatcher.checkPermission(this, type) == PermissionDispatcher.PermissionResult.DENIED) {
                missing.add(type);
            }
        }
        windowHandler.start(this, () -> {
            FlowManager.INSTANCE.cancel();
            leave();
        });
        FlowManager.INSTANCE.start(this, missing, presenter);
    }

    /** Leaves once the progress window has shown its last step (at once without a window). */
    public void exitToTarget() {
        AccAcquireView view = windowHandler.acquireView;
        if (view == null) {
            leave();
            return;
        }
        view.onFinished = () -> {
            mainHandler.postDelayed(this::leave, 500L);
            return Unit.INSTANCE;
        };
    }

    private void leave() {
        if (leaving) {
            return;
        }
        leaving = true;
        windowHandler.stop();
        Intent target = getIntent().getParcelableExtra(EXTRA_TARGET_INTENT);
        if (target != null) {
            startActivity(target);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timer timer = timerHolder.timer;
        if (timer != null) {
            timer.cancel();
            timerHolder.timer = null;
        }
        if (!leaving) {
            FlowManager.INSTANCE.cancel();
            windowHandler.stop();
        }
    }
}
