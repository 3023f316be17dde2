/*
 * Checks the WXCleanContentActivity page end to end: a stored scanned size feeds the page title,
 * ContentPages.plainWxClean launches the page from a plain host activity, and the page's button
 * starts DrareBexActivity while the page closes itself.
 */
package com.oh.app.modules.drarebex.content;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.oh.app.R;
import com.oh.app.modules.drarebex.home.DrareBexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.cache.base.ContentPages;
import app.core.storage.prefs.PrefsStore;
import app.drarebex.detail.DrareBexLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXCleanContentActivityTest {

    @Test
    public void pageShowsTheFoundJunkAndItsButtonOpensTheChatAppClean() {
        // Stores 50 × 1024 × 1024 = 52,428,800 bytes as the scanned size before the page is built,
        // so the title check below can look for "50".
        PrefsStore.get(DrareBexLauncher.prefsName).putLong(DrareBexLauncher.wxScannedSizeKey, 50L * 1024 * 1024);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // The handler starts the page from the host. The started intent is taken back from the
        // host's shadow and reused below, so the page gets the same extras the handler put in.
        ContentPages.plainWxClean("key", "path").handle(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WXCleanContentActivity.class.getName(), intent.getComponent().getClassName());

        WXCleanContentActivity page = Robolectric.buildActivity(WXCleanContentActivity.class, intent).setup().get();
        // R.id.a95 holds the title. The whole title is passed as the failure message, so a wrong
        // figure shows up in the report.
        String title = ((TextView) page.findViewById(R.id.a95)).getText().toString();
        assertTrue(title, title.contains("50"));
        // One click on R.id.yc must both start DrareBexActivity and finish the page.
        page.findViewById(R.id.yc).performClick();
        assertEquals(DrareBexActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
