/*
 * Robolectric tests of the lock window's view and controller. The first test inflates LockAppView
 * into a plain activity, wires its PIN keyboard and indicator as the controller does, and checks
 * that a wrong PIN neither unlocks nor leaves its dots filled. The second registers the window
 * service under the name the controller looks up, so the controller can add its view. It then
 * checks that show attaches the view again after the view was removed without going through the
 * controller.
 */
package com.oh.app.modules.applock.lockscreen;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.oh.app.R;
import com.oh.app.modules.applock.view.PINIndicatorView;
import com.oh.app.modules.applock.view.PINKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.applock.window.LockWindowController;
import app.lock.monitor.WifiSecurityPrefs;

import static com.oh.app.modules.calrerex.MediaFiles.hidden;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** App lock enforcement (JOBS 18): the lock window's PIN check. */
@RunWith(RobolectricTestRunner.class)
public class LockAppViewTest {

    @Test
    public void aWrongPinKeepsTheLockAndClearsTheDots() {
        // The stored PIN is 1357, so the 2468 typed below is wrong.
        WifiSecurityPrefs.setWifiPassword("1357");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the view LockWindowController shows (its window can't be had: LockWindowController:37), wired as show() does
        LockAppView view = (LockAppView) View.inflate(host, R.layout.layout_lock_app_view, null);
        host.setContentView(view);
        List<String> unlocked = new ArrayList<>();
        // Any unlock adds its key to this list, so an empty list after the wait means no unlock
        // happened.
        view.setOnUnlockSuccessListener(unlocked::add);
        view.unlockKey = "org.example.runnotes";
        PINIndicatorView dots = view.findViewById(R.id.pin_indicator_normal_view);
        PINKeyboardView keys = view.findViewById(R.id.pin_keyboard_normal_view);
        keys.setOnKeyboardClickListener(key -> LockAppView.onPinKeyPressed(view, key));
        dots.setOnPINFinishedListener(pin -> LockAppView.onPinFinished(view, pin));

        for (char digit : "2468".toCharArray()) {
            findKey(keys, String.valueOf(digit)).performClick();
        }
        assertEquals("2468", dots.getPin());
        // The dots are checked only after the main looper advances 600 ms, so any delayed reset
        // has time to run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(unlocked.isEmpty());
        assertEquals("", dots.getPin());
    }

    @Test
    public void lockShowsAgainAfterTheSystemTookItsWindowAway() {
        Application app = RuntimeEnvironment.getApplication();
        // the window service, fetched by a hidden name (LockWindowController:37)
        WindowManager windows = app.getSystemService(WindowManager.class);
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService(hidden(LockWindowController.class, 37), windows);
        // The unlock callback does nothing; this test only watches whether the view is attached.
        LockWindowController controller = new LockWindowController(packageName -> { });
        controller.show();
        assertTrue(controller.lockAppView.isShowing.get());
        // Removes the view directly through the window manager, so the controller's isShowing flag
        // still reads true until hide runs.
        windows.removeViewImmediate(controller.lockAppView);
        controller.hide();
        assertFalse(controller.lockAppView.isShowing.get());
        // A show after hide must add the view again; after idling, the view is attached to a
        // window.
        controller.show();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.lockAppView.isAttachedToWindow());
    }

    /**
     * The same depth-first label search as findKey in AppLockSetupTest: first TextView whose text
     * equals label, or null.
     */
    static View findKey(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup && findKey((ViewGroup) child, label) != null) {
                return findKey((ViewGroup) child, label);
            }
        }
        return null;
    }
}
