/*
 * Robolectric tests for the game-boost screens. The add-game list should write each checkbox
 * change into ProcessScanner's stored list and show those checks again when rebound or reopened.
 * The launch screen should play its Lottie boost and then start the chosen game, or, for a package
 * that is not installed, end the animation and start nothing. setUp pauses the choreographer, so
 * every wait below calls frames between steps. openAddGame and playBoost build the screens with
 * the intents the main game-boost screen would send.
 */
package com.oh.app.modules.zalmenia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.oh.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import app.boost.process.ProcessScanner;
import app.core.ui.AppInfoCache;

import static com.oh.app.modules.batterysaver.BatterySaverTest.frames;
import static com.oh.app.modules.batterysaver.BatterySaverTest.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameBoostTest {
    /**
     * Shared by every test to build intents and read string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // With the choreographer paused, frame callbacks queue instead of running at once, so
        // animations and list layout move only when a test advances them.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Compares each attached row's name label with the label AppInfoCache gives for the package
     * and returns that row's checkbox; only laid-out children are scanned, so a package whose row
     * is off screen fails with an AssertionError.
     */
    private CheckBox rowBox(ZalmeNiaAddGameActivity screen, String pkg) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        String label = AppInfoCache.INSTANCE.getAppLabelByPackage(pkg);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.appNameLabel)).getText().toString().equals(label)) {
                return row.findViewById(R.id.checkBox);
            }
        }
        throw new AssertionError(pkg + " is not listed");
    }

    private ZalmeNiaAddGameActivity openAddGame() {
        // as ZalmeNiaActivity.openAddGameActivity starts it
        ZalmeNiaAddGameActivity screen = Robolectric.buildActivity(ZalmeNiaAddGameActivity.class,
                new Intent(app, ZalmeNiaAddGameActivity.class)).setup().get();
        // Gives the list frames to load and lay out its rows before rowBox scans the children.
        frames(200);
        return screen;
    }

    @Test
    public void addGameScreenKeepsTheCheckedGames() throws Exception {
        installApp("org.example.game.one");
        installApp("org.example.game.two");
        ZalmeNiaAddGameActivity screen = openAddGame();
        rowBox(screen, "org.example.game.one").performClick();
        // A single checked package is stored alone.
        assertEquals(Collections.singletonList("org.example.game.one"), ProcessScanner.INSTANCE.getStoredList());
        // the row slides off and back: bound again, it stays checked
        ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().notifyDataSetChanged();
        frames(50);
        assertTrue(rowBox(screen, "org.example.game.one").isChecked());
        rowBox(screen, "org.example.game.two").performClick();
        // The newly checked package goes to the front: checking "two" after "one" stores [two,
        // one].
        assertEquals(Arrays.asList("org.example.game.two", "org.example.game.one"), ProcessScanner.INSTANCE.getStoredList());
        rowBox(screen, "org.example.game.one").performClick();
        // Unchecking removes only that package, leaving [two].
        assertEquals(Collections.singletonList("org.example.game.two"), ProcessScanner.INSTANCE.getStoredList());

        // A new screen reads the stored list afresh, so the checks outlive the first activity.
        ZalmeNiaAddGameActivity again = openAddGame();
        assertTrue(rowBox(again, "org.example.game.two").isChecked());
        assertTrue(!rowBox(again, "org.example.game.one").isChecked());
    }

    private ActivityController<ZalmeNiaLunchActivity> playBoost(String pkg) {
        // the intent ZalmeNiaActivity's start button builds for the selected game
        Intent intent = new Intent(app, ZalmeNiaLunchActivity.class).putExtra(ZalmeNiaLunchActivity.EXTRA_PACKAGE_NAME, pkg);
        ActivityController<ZalmeNiaLunchActivity> controller = Robolectric.buildActivity(ZalmeNiaLunchActivity.class, intent).setup();
        // Lets the launch screen lay out before the window is told it is visible.
        frames(50);
        // the window manager tells the window it is shown (the test window manager leaves that out), so the animation plays
        ReflectionHelpers.callInstanceMethod(controller.get().getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        return controller;
    }

    @Test
    public void launchScreenBoostsThenStartsTheGame() throws Exception {
        installApp("org.example.game.one");
        ActivityController<ZalmeNiaLunchActivity> controller = playBoost("org.example.game.one");
        Intent game = null;
        // Polls up to 60 times with a 20 ms sleep and 100 frames each, about 1.2 s of real time,
        // until the launch screen has started an activity.
        for (int i = 0; i < 60 && game == null; i++) {
            Thread.sleep(20);
            frames(100);
            game = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertNotNull(game);
        assertEquals("org.example.game.one", game.getComponent().getPackageName());

        // the game covers the boost screen: it says so and closes
        controller.pause().stop();
        assertEquals(app.getString(R.string.game_boost_lunch_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void launchScreenOfAnUninstalledGameEndsItsBoost() throws Exception {
        // No installApp call here, so the package is unknown to the package manager.
        ActivityController<ZalmeNiaLunchActivity> controller = playBoost("org.example.game.gone");
        // Atomic holder, because the anonymous listener can only capture effectively final locals.
        AtomicBoolean ended = new AtomicBoolean();
        ((LottieAnimationView) controller.get().findViewById(R.id.boostAnimationView)).addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ended.set(true);
            }
        });
        // Same bounded poll as the launch test, stopping early once the animation reports its end.
        for (int i = 0; i < 60 && !ended.get(); i++) {
            Thread.sleep(20);
            frames(100);
        }
        assertTrue(ended.get());
        // Once the boost has ended, no activity has been started for the missing game.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
