/*
 * Opens FeedbackActivity and checks how back presses move through its web view. While page history
 * remains, back returns to the earlier page and the activity stays open; once no history is left,
 * back finishes the activity.
 */
package com.oh.app.modules.feedback;

import com.oh.app.R;
import com.oh.app.view.OhWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void opensTheFeedbackPageAndBackStepsThroughItsPages() {
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity feedback = controller.get();
        // webView is the platform view inside OhWebView, and its shadow records the last URL
        // loaded.
        OhWebView web = feedback.findViewById(R.id.web_view);
        // the address comes from remote config; without a server its default (empty) is loaded
        assertEquals("", shadowOf(web.webView).getLastLoadedUrl());

        // Loading a second address gives the web view one step of history for the first back press
        // to undo.
        web.loadUrl("https://example.com/form");
        feedback.onBackPressed();
        // The first back press loads the first address again instead of closing the screen.
        assertEquals("", shadowOf(web.webView).getLastLoadedUrl());
        assertFalse(feedback.isFinishing());
        feedback.onBackPressed();
        assertTrue(feedback.isFinishing());
        // Runs the rest of the lifecycle so the activity's teardown code also runs inside the
        // test.
        controller.pause().stop().destroy();
    }
}
