/*
 * Robolectric tests for the boost ignore list and the virus-scan ignore list. The boost test walks
 * from SettingActivity to BoostIgnoreListActivity to BoostAddToIgnoreListActivity, building each
 * screen from the intent the previous one started. It adds a fixture app and checks it in both
 * StringSetStore's in-memory set and its stored string set. It then checks that the running-apps
 * list skips the app and that removing the app clears both. The virus test seeds ScanPrefs and
 * removes the entry on screen. The helpers force a layout and poll for a titled row.
 */
package com.oh.app.modules.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.antivirus.scan.ScanPrefs;
import app.storage.StringSetStore;
import memory.RunAppsFixture;
import memory.RunningApp;
import memory.RunningAppManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IgnoreListTest {

    @After
    public void clear() {
        // cachedKeys is static, so it is cleared after each test to keep one test's entries from
        // reaching the next.
        StringSetStore.cachedKeys.clear();
    }

    private static void layout(RecyclerView list) {
        // A measure spec of 0 is UNSPECIFIED, and the fixed layout bounds make the RecyclerView
        // create child rows; without them getChildCount stays 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    // Rows get their titles from the package manager on a pool thread
    private static View rowTitled(RecyclerView list, String title) throws InterruptedException {
        // Gives up after 40 tries of 50 ms each, about two seconds, and then fails with the
        // missing title.
        for (int tries = 0; tries < 40; tries++) {
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView label = list.getChildAt(i).findViewById(R.id.titleTextView);
                // getText returns a CharSequence that need not be a String, so contentEquals is
                // used rather than equals.
                if (label != null && title.contentEquals(label.getText())) {
                    return list.getChildAt(i);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void appAddedFromSettingsShowsInTheListAndBoostLeavesItRunning() throws Exception {
        // Puts a package com.example.chat labelled Chat where the screens can find it.
        RunAppsFixture.install("com.example.chat", "Chat");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.braviRoIgnoreButton).performClick();
        // The intent comes from the button click, so the list screen gets exactly what settings
        // sends.
        Intent listIntent = shadowOf(settings).getNextStartedActivity();
        ActivityController<BoostIgnoreListActivity> listController = Robolectric.buildActivity(BoostIgnoreListActivity.class, listIntent).setup();
        BoostIgnoreListActivity listScreen = listController.get();
        // No package is ignored yet, so the empty description is shown.
        assertEquals(View.VISIBLE, listScreen.findViewById(R.id.ignoreEmptyDescTextView).getVisibility());

        listScreen.findViewById(R.id.addButton).performClick();
        Intent addIntent = shadowOf(listScreen).getNextStartedActivity();
        // The list screen is paused and stopped as if covered by the add screen, so
        // restart().resume() below is the return it must react to.
        listController.pause().stop();
        BoostAddToIgnoreListActivity add = Robolectric.buildActivity(BoostAddToIgnoreListActivity.class, addIntent).setup().get();
        RecyclerView candidates = add.findViewById(R.id.recyclerView);
        layout(candidates);
        rowTitled(candidates, "Chat").findViewById(R.id.checkbox).performClick();
        add.findViewById(R.id.addButton).performClick();
        assertTrue(add.isFinishing());
        // The package must be in the in-memory set and also written under pathKey in the backing
        // store.
        assertTrue(StringSetStore.ignoredPackages.contains("com.example.chat"));
        assertTrue(StringSetStore.store.kv.getStringSet(StringSetStore.pathKey, null).contains("com.example.chat"));

        // After returning, the list must show the new entry and drop the empty description.
        listController.restart().resume();
        RecyclerView list = listScreen.findViewById(R.id.recyclerView);
        layout(list);
        assertEquals(View.GONE, listScreen.findViewById(R.id.ignoreEmptyDescTextView).getVisibility());
        rowTitled(list, "Chat");
        // An ignored package must not appear among the running apps returned for boosting.
        for (RunningApp app : RunningAppManager.getRunningApps()) {
            assertFalse(app.packageName.equals("com.example.chat"));
        }

        rowTitled(list, "Chat").findViewById(R.id.removeButton).performClick();
        // Advances the main looper by one second, so delayed main-thread work from the removal has
        // run before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(StringSetStore.ignoredPackages.contains("com.example.chat"));
        assertFalse(StringSetStore.store.kv.getStringSet(StringSetStore.pathKey, null).contains("com.example.chat"));
        assertEquals(View.VISIBLE, listScreen.findViewById(R.id.ignoreEmptyDescTextView).getVisibility());
    }

    @Test
    public void virusIgnoreListShowsSkippedAppsAndRemovesThem() throws Exception {
        RunAppsFixture.install("com.example.tool", "Tool");
        // Seeded before the activity is built, so the entry is there when the screen first loads
        // its list.
        ScanPrefs.addItem("com.example.tool");
        VirusIgnoreListActivity screen = Robolectric.buildActivity(VirusIgnoreListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        layout(list);
        rowTitled(list, "Tool").findViewById(R.id.removeButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ScanPrefs.getItemList().isEmpty());
        // Removing the only entry leaves the list empty, so the empty text shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyText).getVisibility());
    }
}
