package app.main.permission.flow;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.oh.app.accessibility.AppAccessibilityService;
import com.oh.app.permission.PermissionDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Grants permissions through the accessibility service: opens each permission's settings page and clicks
 * the app's entry and its switch (and a confirming dialog button) until the permission reads as granted,
 * or the step times out. Runs on the main thread.
 */
public final class FlowManager implements AppAccessibilityService.EventListener {

    public interface Listener {
        void onStart();

        /** The flow was interrupted at this step (the service went away); onFinish follows. */
        void onProgress(int progress);

        /** One step ended; type is the PermissionType's ordinal. */
        void onResult(int type, boolean result, String message);

        void onFinish(int count, int total);

        void onCancel();
    }

    public static final FlowManager INSTANCE = new FlowManager();

    private static final long STEP_TIMEOUT = 10000L;
    private static final long RETRY_DELAY = 500L;
    private static final long CLICK_PAUSE = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::act;
    private Context context;
    private Listener listener;
    private List<PermissionDispatcher.PermissionType> steps = new ArrayList<>();
    private int index;
    private int granted;
    private long stepStart;
    private long lastClick;
    private boolean running;

    private FlowManager() {
    }

    public boolean isRunning() {
        return running;
    }

    public void start(Context context, List<PermissionDispatcher.PermissionType> types, Listener listener) {
        if (running) {
            return;
        }
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.steps = new ArrayList<>(types);
        this.index = 0;
        this.granted = 0;
        this.running = true;
        AppAccessibilityService.eventListener = this;
        listener.onStart();
        openStep();
    }

    public void cancel() {
        if (!running) {
            return;
        }
        end();
        listener.onCancel();
    }

    @Override
    public void onEvent(AccessibilityEvent event) {
        handler.post(tick);
    }

    private void openStep() {
        if (index >= steps.size()) {
            end();
            listener.onFinish(granted, steps.size());
            return;
        }
        PermissionDispatcher.PermissionType type = steps.get(index);
        stepStart = SystemClock.uptimeMillis();
        lastClick = 0L;
        try {
            Intent intent = PermissionDispatcher.settingsIntent(context, type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        } catch (Exception e) {
            stepDone(false, e.toString());
            return;
        }
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, RETRY_DELAY);
    }

    private void act() {
        if (!running) {
            return;
        }
        AppAccessibilityService service = AppAccessibilityService.instance;
        if (service == null) {
            end();
            listener.onProgress(index);
            listener.onFinish(granted, steps.size());
            return;
        }
        PermissionDispatcher.PermissionType type = steps.get(index);
        if (PermissionDispatcher.checkPermission(context, type) == PermissionDispatcher.PermissionResult.GRANTED) {
            granted++;
            stepDone(true, null);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (now - stepStart > STEP_TIMEOUT) {
            stepDone(false, "timeout");
            return;
        }
        if (now - lastClick >= CLICK_PAUSE) {
            AccessibilityNodeInfo root = service.getRootInActiveWindow();
            if (root != null && !context.getPackageName().contentEquals(String.valueOf(root.getPackageName()))
                    && clickThrough(root, type)) {
                lastClick = now;
            }
        }
        schedule();
    }

    private void stepDone(boolean result, String message) {
        listener.onResult(steps.get(index).ordinal(), result, message);
        index++;
        AppAccessibilityService service = AppAccessibilityService.instance;
        if (service != null) {
            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
        }
        openStep();
    }

    private void end() {
        running = false;
        handler.removeCallbacks(tick);
        if (AppAccessibilityService.eventListener == this) {
            AppAccessibilityService.eventListener = null;
        }
    }

    // One click per call: a confirming button, the app's switch, the app's row, or a scroll to find it.
    private boolean clickThrough(AccessibilityNodeInfo root, PermissionDispatcher.PermissionType type) {
        for (AccessibilityNodeInfo button : root.findAccessibilityNodeInfosByViewId("android:id/button1")) {
            if (button.isEnabled() && click(button)) {
                return true;
            }
        }
        ApplicationInfo appInfo = context.getApplicationInfo();
        String label = String.valueOf(context.getPackageManager().getApplicationLabel(appInfo));
        List<AccessibilityNodeInfo> labels = root.findAccessibilityNodeInfosByText(label);
        for (AccessibilityNodeInfo node : labels) {
            AccessibilityNodeInfo row = clickableAncestor(node);
            if (row != null) {
                AccessibilityNodeInfo toggle = findUnchecked(row);
                if (toggle != null) {
                    return click(toggle);
                }
            }
        }
        // The app's own page (or a page opened from its row): its first switch that is off
        boolean ownPage = type != PermissionDispatcher.PermissionType.USAGE_ACCESS
                && type != PermissionDispatcher.PermissionType.ACCESS_NOTIFICATIONS;
        if (ownPage || (!labels.isEmpty() && clickableAncestor(labels.get(0)) == null)) {
            AccessibilityNodeInfo toggle = findUnchecked(root);
            if (toggle != null) {
                return click(toggle);
            }
        }
        for (AccessibilityNodeInfo node : labels) {
            AccessibilityNodeInfo row = clickableAncestor(node);
            if (row != null) {
                return row.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
        AccessibilityNodeInfo list = findScrollable(root);
        return list != null && list.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
    }

    private static boolean click(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo target = clickableAncestor(node);
        return target != null && target.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    private static AccessibilityNodeInfo clickableAncestor(AccessibilityNodeInfo node) {
        for (AccessibilityNodeInfo n = node; n != null; n = n.getParent()) {
            if (n.isClickable()) {
                return n;
            }
        }
        return null;
    }

    private static AccessibilityNodeInfo findUnchecked(AccessibilityNodeInfo node) {
        if (node == null) {
            return null;
        }
        if (node.isCheckable() && !node.isChecked() && node.isEnabled()) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findUnchecked(node.getChild(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static AccessibilityNodeInfo findScrollable(AccessibilityNodeInfo node) {
        if (node == null) {
            return null;
        }
        if (node.isScrollable()) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findScrollable(node.getChild(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
