/*
 * Robolectric tests that drive the antivirus content page the way the app opens it. A bare host
 * activity runs a ContentPages entry, the intent it starts is taken from the host's shadow, and
 * that intent is used to build AntivirusContentActivity. One test opens the page through the
 * launch hint, checks the recorded source, and checks that the button starts the scan and finishes
 * the page. The other checks that the close image finishes the page without starting anything.
 */
package com.oh.app.modules.antivirus.content;

import android.app.Activity;
import android.content.Intent;

import com.oh.app.R;
import com.oh.app.modules.antivirus.AntiVirusScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.cache.base.ContentPages;
import lib.oh.app.cache.launch.LaunchCacheHint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AntivirusContentActivityTest {

    private static AntivirusContentActivity openFromMain() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        ContentPages.plainAntivirus("key", "path").handle(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The target is checked before the page is built from the intent, so a wrong route fails
        // here rather than at a later view lookup.
        assertEquals(AntivirusContentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AntivirusContentActivity.class, intent).setup().get();
    }

    @Test
    public void scanButtonOpensTheVirusScan() {
        // on the app's launch the page is told where it was opened
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // This test uses the hinted entry instead of openFromMain, because the source asserted
        // below is expected from this path.
        ContentPages.hintedAntivirus("", "launch_antivirus").handle(main, new LaunchCacheHint());
        AntivirusContentActivity page = Robolectric.buildActivity(AntivirusContentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(LaunchCacheHint.SOURCE, page.source);
        page.findViewById(R.id.button).performClick();
        assertEquals(AntiVirusScanActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The page finishes itself after starting the scan, so going back does not return to it.
        assertTrue(page.isFinishing());
    }

    @Test
    public void closeLeavesWithoutScan() {
        AntivirusContentActivity page = openFromMain();
        page.findViewById(R.id.close_image_view).performClick();
        assertTrue(page.isFinishing());
        // A null next-started activity shows that closing started nothing, not even the scan.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
