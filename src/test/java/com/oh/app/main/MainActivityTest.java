/*
 * Checks the main screen. Tab icons must fit a second, smaller layout. Home must be the first tab,
 * with the tab bar hidden. Each drawer entry must open its screen and close the drawer. Back must
 * offer a page once, then ask again, then leave. MainScreen prepares the device and a recent junk
 * scan before each test and restores afterwards; start builds the activity, and frames and idle
 * move it forward between steps.
 */
package com.oh.app.main;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.oh.app.R;
import com.oh.app.main.home.HomeFragment;
import com.oh.app.modules.aboutwe.AboutWeActivity;
import com.oh.app.modules.antivirus.content.AntivirusContentActivity;
import com.oh.app.modules.feedback.FeedbackActivity;
import com.oh.app.modules.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.tab.view.CalendarIconView;
import app.tab.view.CrescentIconView;
import app.tab.view.PathIconView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        MainScreen.prepareDevice();
        MainScreen.recentJunkScan();
    }

    @After
    public void tearDown() {
        MainScreen.restore();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabIconsDrawOneShapeAtTheirNewSizeWhenSizedAgain() {
        // as a rotation does: the tab bar's icons are laid out at another size
        for (PathIconView icon : new PathIconView[]{new CrescentIconView(RuntimeEnvironment.getApplication()),
                new CalendarIconView(RuntimeEnvironment.getApplication())}) {
            // Each icon is laid out at 192 and then at 96 pixels square. Its fill path must then
            // lie within 96, so the shape built for the larger size must not be kept or added to.
            icon.layout(0, 0, 192, 192);
            icon.layout(0, 0, 96, 96);
            RectF bounds = new RectF();
            icon.fillPath.computeBounds(bounds, true);
            assertTrue(bounds.right <= 96);
        }
    }

    @Test
    public void showsHomeAsFirstTab() {
        MainActivity activity = MainScreen.start();
        // The first fragment in the manager must be the HomeFragment.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        assertTrue(activity.findViewById(R.id.appbarContentView).isShown());
        // a campaign user has the Home tab only, so the tab bar is not shown
        assertEquals(View.GONE, activity.findViewById(R.id.tabLayoutCardView).getVisibility());
    }

    @Test
    public void drawerEntriesOpenSettingsAboutAndFeedback() {
        MainActivity activity = MainScreen.start();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        Class<?>[] screens = {SettingActivity.class, AboutWeActivity.class, FeedbackActivity.class};
        int[] entries = {R.id.navigationSettingItem, R.id.navigationAboutItem, R.id.navigationFeedbackItem};
        // Each round opens the drawer with its button, clicks one entry, and checks both the
        // screen that entry starts and that the drawer has closed again.
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(R.id.openDrawerImageView).performClick();
            // frames lets the drawer's animation move on before its open state is checked.
            MainScreen.frames(activity);
            assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
            activity.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            MainScreen.frames(activity);
            assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        }
        // back closes an open drawer and nothing else
        activity.findViewById(R.id.openDrawerImageView).performClick();
        MainScreen.frames(activity);
        // Back with the drawer open must only close it, starting no activity and showing no toast,
        // so the exit flow of the next test does not run.
        activity.onBackPressed();
        MainScreen.frames(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void backOffersAPageOnceThenAsksAgainThenLeaves() {
        MainActivity activity = MainScreen.start();
        // first back of the day: the exit recommendation (a virus scan is due for a new user)
        activity.onBackPressed();
        assertEquals(AntivirusContentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The recommendation starts a page but keeps the main screen open.
        assertFalse(activity.isFinishing());
        // within four hours no other page: a tip asks to press back again
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The second back shows the main_back_tip string as a toast and starts no activity.
        assertEquals(activity.getString(R.string.main_back_tip), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        // The third back leaves; two seconds of idle let the exit run before isFinishing is
        // checked.
        MainScreen.idle(2000);
        assertTrue(activity.isFinishing());
    }
}
