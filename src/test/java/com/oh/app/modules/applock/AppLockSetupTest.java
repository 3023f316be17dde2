/*
 * Robolectric tests that follow app-lock setup from the home tile through the guide's app picker
 * and the PIN screen to the lock home and its settings. The guide fills the static
 * LockStateHolder.pendingPackages set and the PIN screen empties it, so tearDown clears it after
 * each test. Helpers register a fake launchable package in the shadow package manager and
 * AppInfoCache, type PINs by clicking key views found by their label, and lay out lists at a fixed
 * 1080x1920 size so view holders exist. Stored values are read back by replaying the content
 * resolver's change notices.
 */
package com.oh.app.modules.applock;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.applock.guide.GuideAppLockActivity;
import com.oh.app.modules.applock.guide.GuidePasswordSetActivity;
import com.oh.app.modules.applock.main.AppLockHomeActivity;
import com.oh.app.modules.applock.main.AppLockSettingActivity;
import com.oh.app.view.FlashButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.applock.home.AppLockItem;
import app.applock.state.LockStateHolder;
import app.core.storage.prefs.PrefsStore;
import app.core.ui.AppInfoCache;
import app.home.hottool.HotToolAdapter;
import app.lock.monitor.WifiSecurityPrefs;
import eu.davidea.flexibleadapter.FlexibleAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App lock setup and management (JOBS 17): home tile 7 -> guide -> PIN -> lock home. */
@RunWith(RobolectricTestRunner.class)
public class AppLockSetupTest {
    /**
     * Package name of the fake app that installRunApp registers; its label "Run Notes" is what the
     * guide and lock home rows are asserted to show.
     */
    static final String PKG = "org.example.runnotes";

    @After
    public void tearDown() {
        // The set is static, so a package added by one test (by a guide pick or directly) would
        // otherwise remain for the next test and break its isEmpty check.
        LockStateHolder.pendingPackages.clear();
    }

    @Test
    public void homeTile7OpensTheGuideOnFirstUse() {
        // the home screen's tile 7, in a list of its own (MainActivity's other tiles need the clean service's scans)
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // A standalone RecyclerView that holds only the tile 7 adapter, so the click reaches the
        // tile without building the whole home screen.
        RecyclerView tiles = new RecyclerView(main);
        tiles.setLayoutManager(new LinearLayoutManager(main));
        tiles.setAdapter(new FlexibleAdapter<>(Collections.singletonList(new HotToolAdapter(main, 7))));
        main.setContentView(tiles);
        // Measuring and laying out makes the RecyclerView create and bind its first holder;
        // without this step findViewHolderForAdapterPosition(0) returns null.
        layOut(tiles);
        tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rootItemView).performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideAppLockActivity.class.getName(), started.getComponent().getClassName());
        GuideAppLockActivity guide = openGuide(started);
        FlashButton next = guide.findViewById(R.id.guide_app_lock_next_button);
        // With nothing picked, the button shows the next text formatted with 0 and cannot be
        // clicked; the second test moves it out of this state.
        assertEquals(guide.getString(R.string.guide_app_protected_bottom_button_new_next, 0), next.getText().toString());
        assertFalse(next.isClickable());

        // a flash button taller than 100dp gets no shine: flashing draws the button alone
        FlashButton tall = new FlashButton(guide, null);
        tall.layout(0, 0, 300, 400);
        tall.startFlash();
        // Nothing is asserted here; the test only requires that drawing a flashing tall button
        // does not throw.
        tall.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void appsPickedInTheGuideGoToThePinScreen() throws Exception {
        installRunApp();
        GuideAppLockActivity guide = openGuide(new Intent(RuntimeEnvironment.getApplication(), GuideAppLockActivity.class));
        // the loader's list can't be read back (hidden bundle keys, GuideAppLockActivity:440): fill it as it would
        guide.adapter.items.add(new GuideAppLockActivity.AppInfo(PKG, "", 1));
        // The list was changed without going through the adapter, so it must be notified before
        // layOut binds the new row.
        guide.adapter.notifyDataSetChanged();
        RecyclerView list = guide.findViewById(R.id.guide_app_lock_recycler_view);
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Run Notes", ((TextView) row.findViewById(R.id.guide_app_lock_item_app_name)).getText().toString());
        // Tapping the row picks the app, which makes the next button clickable and changes its
        // count to 1.
        row.performClick();

        FlashButton next = guide.findViewById(R.id.guide_app_lock_next_button);
        assertTrue(next.isClickable());
        assertEquals(guide.getString(R.string.guide_app_protected_bottom_button_new_next, 1), next.getText().toString());
        // Next puts the picked packages into LockStateHolder.pendingPackages, starts the PIN
        // screen and finishes the guide.
        next.performClick();
        assertEquals(GuidePasswordSetActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LockStateHolder.pendingPackages.contains(PKG));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aPinEnteredTwiceIsStoredWithThePickedAppsAndOpensTheLockHome() {
        // Seeds the static set as the guide would, so the PIN screen can be tested on its own.
        LockStateHolder.pendingPackages.add(PKG);
        GuidePasswordSetActivity screen = Robolectric.buildActivity(GuidePasswordSetActivity.class).setup().get();
        // The option area is tapped before typing; afterwards the title shows the first-PIN
        // prompt.
        screen.findViewById(R.id.guide_password_set_option_area).performClick();
        TextView title = screen.findViewById(R.id.guide_password_set_title_text);
        assertEquals(screen.getString(R.string.guide_password_set_title_pin_first), title.getText().toString());
        // The first four digits move the title to the second prompt, and a matching second entry
        // moves it to the completed text.
        type(screen, "1357");
        assertEquals(screen.getString(R.string.guide_password_set_title_pin_second), title.getText().toString());
        type(screen, "1357");
        assertEquals(screen.getString(R.string.guide_password_set_title_pin_second_completed), title.getText().toString());

        // The lock home is started only after the main looper advances, so 500 ms is idled before
        // the started intent is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppLockHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Saving the PIN consumes the pending packages, which leaves the static set empty.
        assertTrue(LockStateHolder.pendingPackages.isEmpty());
        // what the setup wrote, found through the store's change notices (its keys are hidden strings)
        List<String> stored = storedStrings(null);
        // The typed PIN appears among the string values stored under any key.
        assertTrue(stored.contains("1357"));
        // The first value notified under WifiSecurityPrefs.listKey holds the picked package.
        assertTrue(storedStrings(WifiSecurityPrefs.listKey).get(0).contains(PKG));
    }

    @Test
    public void aDifferentConfirmationIsRefusedAndTheSecondRefusalStartsOver() {
        GuidePasswordSetActivity screen = Robolectric.buildActivity(GuidePasswordSetActivity.class).setup().get();
        screen.findViewById(R.id.guide_password_set_option_area).performClick();
        TextView title = screen.findViewById(R.id.guide_password_set_title_text);
        TextView subtitle = screen.findViewById(R.id.guide_password_set_subtitle_text);
        type(screen, "1357");
        // A different second entry is refused: the subtitle shows the not-confirmed message and
        // the title stays on the second prompt.
        type(screen, "2468");
        assertEquals(screen.getString(R.string.guide_password_set_msg_pin_not_confirmed), subtitle.getText().toString());
        assertEquals(screen.getString(R.string.guide_password_set_title_pin_second), title.getText().toString());
        // A second mismatch against the first entry 1357 sends the title back to the first prompt,
        // so the whole PIN has to be entered again.
        type(screen, "2468");
        assertEquals(screen.getString(R.string.guide_password_set_title_pin_first), title.getText().toString());
        // A full second of idling shows that a failed setup starts no delayed lock home.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theLockHomeListsTheAppAndLocksItOnATap() throws Exception {
        installRunApp();
        AppLockHomeActivity home = Robolectric.buildActivity(AppLockHomeActivity.class).setup().get();
        // Robolectric leaves the window's app visibility off, and the lock animations wait for a shown window
        home.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        TextView count = home.findViewById(R.id.app_lock_home_header_lock_count_text_view);
        // Nothing is locked yet, so the header count starts at 0.
        assertEquals("0", count.getText().toString());
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // The row is found by adapter position, then scrolled to and laid out so that it has a
        // holder even if it would be off screen.
        int position = positionOf(home.adapter, PKG);
        list.scrollToPosition(position);
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals("Run Notes", ((TextView) row.findViewById(R.id.labelTextView)).getText().toString());
        row.performClick();
        // the lock animation loads in the background, plays, then the row moves to the locked group
        for (int i = 0; i < 50 && !"1".contentEquals(count.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("1", count.getText().toString());
        layOut(list);
        // After locking, position 0 is the locked group's header, and its count reads (1).
        TextView lockedGroupCount = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.titleDescTextView);
        assertEquals("(1)", lockedGroupCount.getText().toString());
    }

    @Test
    public void theHomeMenuOpensSettingsWhereRelockAfterScreenOffCanBeChosen() {
        AppLockHomeActivity home = Robolectric.buildActivity(AppLockHomeActivity.class).setup().get();
        // clickMenuItem dispatches the options menu item directly, without opening the menu.
        shadowOf(home).clickMenuItem(R.id.app_lock_setting_entrance);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AppLockSettingActivity.class.getName(), started.getComponent().getClassName());
        AppLockSettingActivity settings = Robolectric.buildActivity(AppLockSettingActivity.class, started).setup().get();
        CompoundButton afterScreenOff = settings.findViewById(R.id.reLockAfterScreenOffRadio);
        CompoundButton afterAppClose = settings.findViewById(R.id.reLockAfterAppCloseRadio);
        // Relock after app close is checked by default; tapping the screen-off row's group moves
        // the check to the other radio.
        assertTrue(afterAppClose.isChecked());
        settings.findViewById(R.id.reLockAfterScreenOffGroup).performClick();
        assertTrue(afterScreenOff.isChecked());
        assertFalse(afterAppClose.isChecked());
    }

    static GuideAppLockActivity openGuide(Intent intent) {
        // The activity is driven through create, start and resume one step at a time, so the load
        // task can be cancelled right after resume; because of that, the tests fill
        // guide.adapter.items themselves.
        GuideAppLockActivity guide = Robolectric.buildActivity(GuideAppLockActivity.class, intent).create().start().resume().get();
        // its app list ends in a crash (GuideAppLockActivity:467, hidden bundle keys): stop it as leaving the screen does
        guide.loadTask.cancel(false);
        return guide;
    }

    /**
     * Registers PKG as installed, with a MAIN/LAUNCHER activity so it counts as launchable, then
     * adds it to AppInfoCache.
     */
    static void installRunApp() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = PKG;
        info.nonLocalizedLabel = "Run Notes";
        PackageInfo pi = new PackageInfo();
        pi.packageName = PKG;
        pi.applicationInfo = info;
        shadowOf(pm).installPackage(pi);
        ComponentName launcher = new ComponentName(PKG, PKG + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);
        // as the app cache's package-added receiver would
        AppInfoCache.INSTANCE.cacheAppInfo(AppInfoCache.INSTANCE, pm.getApplicationInfo(PKG, 0));
        // Called only for its effect; the returned list is not used.
        AppInfoCache.INSTANCE.getLaunchablePackageNames();
    }

    /**
     * Types each digit by clicking the keyboard view whose text equals that digit; if no key
     * matches, findKey returns null and the click throws NullPointerException.
     */
    static void type(GuidePasswordSetActivity screen, String pin) {
        ViewGroup keyboard = screen.findViewById(R.id.guide_password_set_pin_unlock_view);
        for (char digit : pin.toCharArray()) {
            findKey(keyboard, String.valueOf(digit)).performClick();
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals label; a subgroup that holds a
     * match is searched twice, once to test and once to return the view.
     */
    static View findKey(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup && findKey((ViewGroup) child, label) != null) {
                return findKey((ViewGroup) child, label);
            }
        }
        return null;
    }

    /**
     * Walks adapter positions for the AppLockItem with the given package, skipping headers and
     * other item types, and fails the test if none is found.
     */
    static int positionOf(FlexibleAdapter<?> adapter, String packageName) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof AppLockItem && packageName.equals(((AppLockItem) adapter.getItem(i)).packageName)) {
                return i;
            }
        }
        throw new AssertionError(packageName + " not listed");
    }

    /**
     * An exact 1080x1920 measure and layout, so a RecyclerView binds the rows that fit in that
     * area.
     */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** String values written to the prefs store (under key, or any key when null), from its change notices. */
    static List<String> storedStrings(String key) {
        Application app = RuntimeEnvironment.getApplication();
        List<String> values = new ArrayList<>();
        for (ShadowContentResolver.NotifiedUri notified : shadowOf(app.getContentResolver()).getNotifiedUris()) {
            List<String> path = notified.uri.getPathSegments();
            // Only notices with exactly two path segments are read, taken as store name then key;
            // for example, a path /settings/pin gives store "settings" and key "pin".
            if (path.size() == 2 && (key == null || key.equals(path.get(1)))) {
                // The value is read again from the store, so a key notified several times adds its
                // current value once per notice.
                String value = PrefsStore.get(path.get(0)).getString(path.get(1), null);
                // Keys that hold no string are skipped.
                if (value != null) {
                    values.add(value);
                }
            }
        }
        return values;
    }
}
