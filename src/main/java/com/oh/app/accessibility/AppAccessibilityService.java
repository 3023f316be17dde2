package com.oh.app.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * The app's accessibility service. The battery saver and the permission screens check that the user
 * has enabled it (Settings.Secure lists it by this package); the permission acquire flow
 * (app.main.permission.flow.FlowManager) reads the screens through it and clicks on them.
 */
public final class AppAccessibilityService extends AccessibilityService {

    /** Told of every event while set. */
    public interface EventListener {
        void onEvent(AccessibilityEvent event);
    }

    /** The connected service, null while the user hasn't enabled it. */
    public static volatile AppAccessibilityService instance;
    public static volatile EventListener eventListener;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        instance = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        EventListener listener = eventListener;
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    @Override
    public void onInterrupt() {
    }
}
