/*
 * Launches every ad host activity and every placeholder activity once under Robolectric, first
 * confirming that each is declared in the manifest. Ad hosts are found by a numbered name pattern
 * and must finish during setup. Placeholders come from a fixed list of names and must stay open
 * with one view in their content frame.
 */
package com.oh.app.modules.externalads.plat;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdHostAndPlaceholderActivitiesTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyAdHostAndPlaceholderActivityStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the ad hosts have no ad to show (the stand-in never fills): each closes at once
        for (int i = 1; i <= 14; i++) {
            // %02d pads the number, so i = 3 gives ExInters03Activity and i = 14 gives
            // ExInters14Activity, all in this test's own package. A missing class throws
            // ClassNotFoundException and fails the test.
            Class<? extends Activity> host = (Class<? extends Activity>) Class.forName(String.format("%s.ExInters%02dActivity", getClass().getPackage().getName(), i));
            // getActivityInfo throws NameNotFoundException for a component the manifest does not
            // declare, so this call is the manifest check; its result is not needed.
            app.getPackageManager().getActivityInfo(new ComponentName(app, host), 0);
            assertTrue(host.getSimpleName(), Robolectric.buildActivity(host).setup().get().isFinishing());
        }
        // Sixteen names, each prefixed with its subpackage: "pages.Alpha" becomes
        // cn.calronex.ap.ui.pages.AlphaActivity.
        String[] placeholders = {"pages.Alpha", "pages.Beta", "pages.Gamma", "pages.Delta", "pages.Epsilon", "pages.Zeta",
                "pages.Eta", "pages.Theta", "screens.Red", "screens.Orange", "screens.Yellow", "screens.Green",
                "screens.Blue", "screens.Indigo", "screens.Violet", "screens.Gray"};
        for (String name : placeholders) {
            Class<? extends Activity> page = (Class<? extends Activity>) Class.forName("cn.calronex.ap.ui." + name + "Activity");
            app.getPackageManager().getActivityInfo(new ComponentName(app, page), 0);
            Activity activity = Robolectric.buildActivity(page).setup().get();
            assertFalse(name, activity.isFinishing());
            // Exactly one child under android.R.id.content means the page set a single content
            // view.
            assertEquals(name, 1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        }
    }
}
