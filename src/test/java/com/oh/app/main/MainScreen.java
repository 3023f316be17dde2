package com.oh.app.main;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import com.oh.ad.core.OhAds;
import com.oh.app.main.home.HomeFragment;
import com.oh.app.modules.calrerex.MediaFiles;
import com.oh.clean.CleanService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.TimeUnit;

import app.clean.service.CleanServiceStub;
import app.core.storage.prefs.PrefsStore;
import app.mireria.scan.MireRiaCache;
import shared.app.util.system.device.DeviceInfo;

import static org.robolectric.Shadows.shadowOf;

/** Sets up the device the main screen runs on and starts it as EnterActivity does. */
public final class MainScreen {

    private MainScreen() {
    }

    /** A campaign user (the main screen then shows only the Home tab), a data partition, the clean service. */
    public static void prepareDevice() {
        OhAds.natureUser = false;
        // the meter's rotations repeat forever: frames run only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanService.class), CleanServiceStub.INSTANCE);
        // the junk scan's media query names its columns by hidden strings: a media store without rows
        MediaFiles.useEmptyMediaIndex();
    }

    /** As if the junk scan had just run, so the home tab shows its result instead of scanning. */
    public static void recentJunkScan() {
        PrefsStore prefs = PrefsStore.of(MireRiaCache.prefsName);
        prefs.putInt(MireRiaCache.scanVersionKey, DeviceInfo.getVersionCode());
        prefs.putLong(MireRiaCache.junkScanTimeKey, System.currentTimeMillis());
    }

    public static MainActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.extraKey, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(100);
        shadowOf(activity).getNextStartedActivity(); // the runtime permission request
        return activity;
    }

    public static HomeFragment home(MainActivity activity) {
        return (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Draws the screen frame by frame for about a second (drawer slides run while the screen draws). */
    public static void frames(MainActivity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            idle(16);
        }
    }

    public static void restore() {
        OhAds.natureUser = true;
    }
}
