/*
 * Tests the phone boost under Robolectric: whether the home boost button opens the boost screen or
 * the result page, whether a recent boost survives a configuration change, which running apps the
 * boost picks, that it kills each of them, and that the rocket's trail stays one shape.
 * RunAppsFixture installs apps and builds the home buttons, RecentCheckGuard's keys in PrefsStore
 * are written to record a finished boost, and reflection reaches DeviceInfo's tracking flag and
 * AppInfoCache's icon map. restore clears the static StringSetStore.cachedKeys after every test.
 */
package com.oh.app.modules.braviro;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PathMeasure;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.oh.app.R;
import com.oh.app.modules.braviro.view.RocketView;
import com.oh.app.modules.calrerex.MediaFiles;
import com.oh.app.modules.donepage.DonePageLitePreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.boost.check.RecentCheckGuard;
import app.core.storage.prefs.PrefsStore;
import app.core.ui.AppInfoCache;
import app.donepage.boost.DonePageLauncher;
import app.storage.StringSetStore;
import f.n.h.b.a.AppContext;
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
        // A plain activity is enough to host the fixture's home buttons.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        View home = RunAppsFixture.homeButtons(main);
        home.findViewById(R.id.braviRoLayout).performClick();
        Intent boost = shadowOf(main).getNextStartedActivity();
        // With no boost recorded the button opens the boost screen.
        assertEquals(BraviRoEmitActivity.class.getName(), boost.getComponent().getClassName());

        // what the boost screen stores when its rocket has flown
        PrefsStore.get(RecentCheckGuard.PREFS_NAME).putLong(RecentCheckGuard.KEY_LAST_BOOST_TIME, System.currentTimeMillis());
        // Both the boost time and DeviceInfo's current code are stored; with them the button goes
        // to the lite result page and marks the pending page as checked.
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
        // The stored code equals the one DeviceInfo gives now; recreate then rebuilds the activity
        // as a screen turn does, and the boost must still count as recent.
        PrefsStore.get(RecentCheckGuard.PREFS_NAME).putInt(RecentCheckGuard.KEY_LAST_BOOST_CODE, DeviceInfo.getCurrentCode());
        main.recreate();
        assertTrue(RecentCheckGuard.INSTANCE.isRecentlyChecked());
    }

    @Test
    public void boostTakesRunningUserAppsLessIgnoredSystemAndStoppedOnes() {
        RunAppsFixture.install("com.example.notes", "Notes");
        RunAppsFixture.install("com.example.music", "Music");
        // Of the four installs only notes qualifies: the system flag, the stopped flag and the
        // ignored-packages set each rule one out, and the app's own package is not listed either.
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

    @Test
    public void boostKillsEveryRunningAppThoughOnlyFourIconsFly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB available, set on the shadow activity manager that the boost
        // reads.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(am).setMemoryInfo(memory);
        // the boost asks the app's context for the activity manager by a hidden name, which the stand-in
        // for the string table turns into no service's name: the context hands it over as for the real name
        AppContext.context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // The real lookup wins; the activity manager is returned only where it gives null.
                Object service = super.getSystemService(name);
                return service != null ? service : am;
            }
        };
        // The finally block puts the plain application back so later tests do not see the wrapper.
        try {
            // five running apps with icons; the app-info cache reads icons once, when first used, so they are
            // put in as a cache loaded after their install holds them
            Field iconsField = AppInfoCache.class.getDeclaredField("appIcons");
            iconsField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, Drawable> icons = (Map<String, Drawable>) iconsField.get(AppInfoCache.INSTANCE);
            for (int i = 1; i <= 5; i++) {
                RunAppsFixture.install("com.example.app" + i, "App " + i);
                // Icons go straight into the cache's map, one solid colour per package.
                icons.put("com.example.app" + i, new ColorDrawable(0xff2e7d32));
            }
            List<RunningApp> running = RunningAppManager.getRunningApps();
            assertEquals(5, running.size());
            // Index 4 is the fifth and last app in running order.
            String last = running.get(4).packageName;

            // Setting up the boost screen starts the boost.
            Robolectric.buildActivity(BraviRoEmitActivity.class).setup();
            // the apps are killed in the running list's order: the last one too, not only those before the fourth icon
            MediaFiles.waitUntil(() -> last.equals(shadowOf(am).getBackgroundPackage()));
        } finally {
            AppContext.context = app;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rocketTrailIsOneShapeEachFrame() {
        // NATIVE graphics mode makes Canvas and PathMeasure do real path work.
        RocketView rocket = new RocketView(RuntimeEnvironment.getApplication(), null);
        // Laying out at 1080 by 1920 gives the view a size without a parent.
        rocket.layout(0, 0, 1080, 1920);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        // two frames of the launch
        rocket.progress = 0.5f;
        rocket.draw(canvas);
        rocket.progress = 1f;
        rocket.draw(canvas);
        // PathMeasure starts on the first contour and each true nextContour adds one, so the count
        // starts at 1. After two frames exactly one contour must remain, so a frame does not leave
        // its shape on top of the previous one.
        PathMeasure trail = new PathMeasure(rocket.path, false);
        int contours = 1;
        while (trail.nextContour()) {
            contours++;
        }
        assertEquals(1, contours);
    }
}
