package com.oh.app.modules.braviro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.oh.app.R;
import com.oh.app.modules.donepage.DonePageLitePreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.boost.check.RecentCheckGuard;
import app.core.storage.prefs.PrefsStore;
import app.donepage.boost.DonePageLauncher;
import app.storage.StringSetStore;
import memory.RunAppsFixture;
import memory.RunningApp;
import memory.RunningAppManager;
import shared.app.util.system.device.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneBoostTest {

    @After
    public void restore() {
        StringSetStore.cachedKeys.clear();
    }

    @Test
    public void homeBoostButtonOpensBoostThenResultOnceBoosted() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        View home = RunAppsFixture.homeButtons(main);
        home.findViewById(R.id.braviRoLayout).performClick();
        Intent boost = shadowOf(main).getNextStartedActivity();
        assertEquals(BraviRoEmitActivity.class.getName(), boost.getComponent().getClassName());

        // what the boost screen stores when its rocket has flown
        PrefsStore.get(RecentCheckGuard.PREFS_NAME).putLong(RecentCheckGuard.KEY_LAST_BOOST_TIME, System.currentTimeMillis());
        PrefsStore.get(RecentCheckGuard.PREFS_NAME).putInt(RecentCheckGuard.KEY_LAST_BOOST_CODE, DeviceInfo.getCurrentCode());
        home.findViewById(R.id.braviRoLayout).performClick();
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(DonePageLitePreActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(DonePageLauncher.pendingPage.checked);
    }

    @Test
    public void boostStaysRecentWhenTheScreenTurns() throws Exception {
        ActivityController<Activity> main = Robolectric.buildActivity(Activity.class).setup();
        // the session watch begins anew with this test's application
        Field tracking = DeviceInfo.class.getDeclaredField("tracking");
        tracking.setAccessible(true);
        tracking.set(null, false);
        PrefsStore.get(RecentCheckGuard.PREFS_NAME).putInt(RecentCheckGuard.KEY_LAST_BOOST_CODE, DeviceInfo.getCurrentCode());
        main.recreate();
        assertTrue(RecentCheckGuard.INSTANCE.isRecentlyChecked());
    }

    @Test
    public void boostTakesRunningUserAppsLessIgnoredSystemAndStoppedOnes() {
        RunAppsFixture.install("com.example.notes", "Notes");
        RunAppsFixture.install("com.example.music", "Music");
        RunAppsFixture.install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        RunAppsFixture.install("com.example.stopped", "Stopped", ApplicationInfo.FLAG_STOPPED);
        StringSetStore.ignoredPackages.add("com.example.music");

        List<String> names = new ArrayList<>();
        for (RunningApp app : RunningAppManager.getRunningApps()) {
            names.add(app.packageName);
        }
        assertTrue(names.contains("com.example.notes"));
        assertTrue(!names.contains("com.example.music") && !names.contains("com.example.system")
                && !names.contains("com.example.stopped") && !names.contains(RuntimeEnvironment.getApplication().getPackageName()));
    }
}
