/*
 * Robolectric tests of InterstitialAdManager. The first starts MainActivity, lets the ad requested
 * on resume go unfilled, then opens the done page and drives its frames until it finishes and
 * starts the list page. The second puts a fake ad into a manager by hand and checks that
 * showAdThenRun holds the next step until the ad closes, runs it once, and runs it at once when no
 * ad is left. tearDown clears the static manager and the done-page launch flag so one test's state
 * can't reach the next.
 */
package app.interstitial;

import android.app.Activity;
import android.content.Intent;

import com.oh.ad.core.base.OhInterstitialAd;
import com.oh.app.main.MainActivity;
import com.oh.app.main.MainScreen;
import com.oh.app.modules.donepage.list.DonePageListActivity;
import com.oh.app.modules.donepage.DonePagePreActivity;
import com.oh.app.modules.donepage.DonePageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    @Before
    public void setUp() {
        MainScreen.prepareDevice();
        MainScreen.recentJunkScan();
    }

    @After
    public void tearDown() {
        MainScreen.restore();
        InterstitialAdManager.instance = null;
        DonePageUtils.launchingList = false;
    }

    @Test
    public void donePageGoesOnWhenNoAdFills() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.extraKey, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        InterstitialAdManager ads = InterstitialAdManager.instance;
        // Starting MainActivity sets the static manager, bound to that activity.
        assertSame(main, ads.activity);
        MainScreen.idle(100);
        assertNull(ads.adLoader); // the interstitial asked for on resume was answered: no fill
        assertNull(ads.interstitialAd);

        // Clears earlier starts so the next started activity is the one openDonePagePreActivity
        // asks for.
        shadowOf(main).clearNextStartedActivities();
        DonePageUtils.DoneParam param = new DonePageUtils.DoneParam();
        param.title = "Cleaned";
        DonePageUtils.openDonePagePreActivity(main, param, "test");
        ActivityController<DonePagePreActivity> controller =
                Robolectric.buildActivity(DonePagePreActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        MainScreen.idle(16); // the first frame attaches the page to its window
        // The page is given window focus by hand after its first frame.
        controller.windowFocusChanged(true);
        // Forty idles of 200 ms run 8 s of looper time, enough for the pulses, the ad request and
        // the fade.
        for (int i = 0; i < 40; i++) {
            MainScreen.idle(200); // three pulses, then the page asks for the ad and fades out
        }
        DonePagePreActivity page = controller.get();
        // Finishing and starting the list page shows that a missing ad did not stop the flow.
        assertTrue(page.isFinishing());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(DonePageListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shownAdHoldsThePageUntilItCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdManager ads = new InterstitialAdManager(activity);
        InterstitialAdManager.instance = ads;
        TestAd ad = new TestAd();
        // Set directly, so showAdThenRun finds a loaded ad without any load.
        ads.interstitialAd = ad;
        int[] goneOn = {0};
        InterstitialAdManager.Companion.showAdThenRun(() -> {
            goneOn[0]++;
            return Unit.INSTANCE;
        });
        assertSame(activity, ad.shownIn);
        assertNull(ads.interstitialAd); // an ad is shown once
        ad.listener.onAdDisplayed();
        ad.listener.onAdClicked();
        // Being displayed and clicked does not run the next step; only closing does.
        assertEquals(0, goneOn[0]);
        ad.listener.onAdClosed();
        // A display failure arriving after the close must not run the step a second time.
        ad.listener.onAdDisplayFailed(null);
        assertEquals(1, goneOn[0]);
        // no ad left: the next page goes on at once
        InterstitialAdManager.Companion.showAdThenRun(() -> {
            goneOn[0]++;
            return Unit.INSTANCE;
        });
        // With no ad held, the step runs before showAdThenRun returns.
        assertEquals(2, goneOn[0]);
    }

    /**
     * A fake ad that keeps its listener and the activity it was shown in, so the test fires the
     * listener callbacks itself.
     */
    private static final class TestAd extends OhInterstitialAd {
        OhInterstitialAdListener listener;
        Activity shownIn;

        @Override
        public void setInterstitialAdListener(OhInterstitialAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void show(Activity activity) {
            shownIn = activity;
        }

        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public void release() {
        }
    }
}
