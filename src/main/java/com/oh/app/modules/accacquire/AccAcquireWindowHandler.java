package com.oh.app.modules.accacquire;

import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.WindowManager;

import app.acquire.AccAcquireView;

import kotlin.Unit;

/** Shows the acquire progress as an overlay window above the settings pages the flow goes through. */
public final class AccAcquireWindowHandler {
    public AccAcquireView acquireView;
    private WindowManager windowManager;

    /** Adds the window when the app may draw over others; onClose runs when the user closes it. */
    public void start(Context context, Runnable onClose) {
        if (acquireView != null || !Settings.canDrawOverlays(context)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        AccAcquireView view = new AccAcquireView(appContext);
        view.setCloseAction(() -> {
            onClose.run();
            return Unit.INSTANCE;
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        try {
            windowManager.addView(view, params);
            acquireView = view;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Removes the window. */
    public void stop() {
        AccAcquireView view = acquireView;
        acquireView = null;
        if (view != null && windowManager != null) {
            try {
                windowManager.removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
