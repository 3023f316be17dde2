package com.oh.app.modules.applock.lockscreen;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oh.app.R;
import com.oh.app.modules.applock.view.PINIndicatorView;
import com.oh.app.modules.applock.view.PINKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.lock.monitor.WifiSecurityPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** App lock enforcement (JOBS 18): the lock window's PIN check. */
@RunWith(RobolectricTestRunner.class)
public class LockAppViewTest {

    @Test
    public void aWrongPinKeepsTheLockAndClearsTheDots() {
        WifiSecurityPrefs.setWifiPassword("1357");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the view LockWindowController shows (its window can't be had: LockWindowController:37), wired as show() does
        LockAppView view = (LockAppView) View.inflate(host, R.layout.layout_lock_app_view, null);
        host.setContentView(view);
        List<String> unlocked = new ArrayList<>();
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
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(unlocked.isEmpty());
        assertEquals("", dots.getPin());
    }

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
