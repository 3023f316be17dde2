/*
 * Robolectric tests that walk the result pages a finished job opens. The full path goes from a
 * feature screen to the pre page, whose counter runs up to the amount, then on to the list page.
 * The lite path runs from DonePageLauncher through the lite pre and list pages. The tests also
 * check the list's cards, the parcel form of DoneParam and the ad page's close button. Animations
 * are frozen in setUp so that idle() alone moves them. DonePageLauncher.pendingPage is static and
 * outlives a test, so tearDown clears it along with the choreographer pause.
 */
package com.oh.app.modules.donepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.antivirus.AntiVirusScanActivity;
import com.oh.app.modules.donepage.list.DonePageListActivity;
import com.oh.app.modules.donepage.list.DonePageLiteListActivity;
import com.oh.app.modules.spaceclean.SpaceCleanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.donepage.boost.BraviRoResultPage;
import app.donepage.boost.DonePageLauncher;
import app.donepage.boost.TimedResultPage;
import app.home.cards.DoneCardItem;
import app.modules.donepage.view.TimeHeaderView;
import app.modules.donepage.view.WifiHeaderView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DonePageTest {

    @Before
    public void setUp() {
        // animations move only as the clock is advanced
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Unpausing keeps the frozen choreographer from carrying over into other test classes run
        // in the same process.
        ShadowChoreographer.setPaused(false);
        // checkedLitePageShowsOnlyItsDescription writes this static directly, and the lite pages
        // read it when their intent carries nothing, so a leftover page would change what the next
        // test's pages show.
        DonePageLauncher.pendingPage = null;
    }

    /**
     * Advances the main looper one 16 ms frame at a time, so frame-driven animations get each
     * tick. The total rounds up to a multiple of 16: idle(1200) runs 75 steps, exactly 1200 ms,
     * while idle(50) runs steps at 0, 16, 32 and 48, which is 64 ms.
     */
    private static void idle(int millis) {
        for (int t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The controller is
     * dropped here, so callers can check the page's views and started intents but cannot drive its
     * lifecycle further.
     */
    private static <T extends Activity> T show(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        // the first frame attaches the window, then it takes focus
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        // Some page behaviour checked by these tests only starts once the window has focus, which
        // Robolectric does not grant on its own.
        controller.windowFocusChanged(true);
        return controller.get();
    }

    /**
     * Assumes the id names a TextView inside the activity; a missing id fails with a
     * NullPointerException and another view type with a ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void featureResultShowsWhatWasDoneThenOpensTheList() {
        // A bare Activity plays the calling feature screen, so the intent it starts can be read
        // back from its shadow.
        Activity feature = Robolectric.buildActivity(Activity.class).setup().get();
        DonePageUtils.DoneParam param = new DonePageUtils.DoneParam().setTitle("Junk Clean").setDesc("Cleaned");
        // 5 × 1024 × 1024 = 5,242,880 bytes, which the size view formats as "5.0" and "MB".
        param.size = 5L * 1024 * 1024;
        // The "junk" source should reach the list page unchanged, as the check on listPage.source
        // further down shows.
        DonePageUtils.openDonePagePreActivity(feature, param, "junk");

        // getNextStartedActivity removes the intent it returns, so each started page can be read
        // only once.
        Intent pre = shadowOf(feature).getNextStartedActivity();
        assertEquals(DonePagePreActivity.class.getName(), pre.getComponent().getClassName());
        DonePagePreActivity prePage = show(DonePagePreActivity.class, pre);
        assertEquals("Junk Clean", ((Toolbar) prePage.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Cleaned", text(prePage, R.id.desc_label));
        // 1200 ms gives the count-up animation room to reach the final value before the labels are
        // read.
        idle(1200);
        // the counter has run up to the cleaned size
        assertEquals("5.0", text(prePage.findViewById(R.id.format_size_view), R.id.size_label));
        assertEquals("MB", text(prePage.findViewById(R.id.format_size_view), R.id.unit_label));

        // three pulses, no interstitial ad to show, then the list page
        idle(6000);
        // The list page is started by the pre page, not by the feature screen, so its intent is
        // read from prePage's shadow.
        Intent list = shadowOf(prePage).getNextStartedActivity();
        assertEquals(DonePageListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(prePage.isFinishing());
        DonePageListActivity listPage = show(DonePageListActivity.class, list);
        assertEquals("Junk Clean", ((Toolbar) listPage.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("junk", listPage.source);
        // The list page places its result header as the first child of the app bar layout, and the
        // header repeats the pre page's size and description.
        View header = ((android.view.ViewGroup) listPage.findViewById(R.id.app_bar_layout)).getChildAt(0);
        assertEquals("5.0", text(header, R.id.size_label));
        assertEquals("Cleaned", text(header, R.id.desc_label));
        // the up arrow leads back
        assertTrue((listPage.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    /**
     * Overload for a View root. Calls that pass an Activity resolve to the other overload at
     * compile time, and both read the TextView's text the same way.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void litePathShowsTheBoostedSizeThenTheList() {
        Activity boost = Robolectric.buildActivity(Activity.class).setup().get();
        // 300 × 1024 × 1024 = 314,572,800 bytes. The lite list shows this as "300" without a
        // decimal, unlike the "5.0" of the full path.
        DonePageLauncher.launch(boost, new BraviRoResultPage(300L * 1024 * 1024));

        Intent pre = shadowOf(boost).getNextStartedActivity();
        assertEquals(DonePageLitePreActivity.class.getName(), pre.getComponent().getClassName());
        DonePageLitePreActivity prePage = show(DonePageLitePreActivity.class, pre);
        String title = prePage.getString(R.string.phone_boost_title);
        assertEquals(title, ((Toolbar) prePage.findViewById(R.id.toolbar)).getTitle().toString());
        // The lite pre page moves on by itself within 2500 ms, with no pulse sequence like the
        // full path's.
        idle(2500);
        Intent list = shadowOf(prePage).getNextStartedActivity();
        assertEquals(DonePageLiteListActivity.class.getName(), list.getComponent().getClassName());

        DonePageLiteListActivity listPage = show(DonePageLiteListActivity.class, list);
        assertEquals(title, ((Toolbar) listPage.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("300", text(listPage, R.id.doneSizeText));
        assertEquals("MB", text(listPage, R.id.doneUnitText));
        assertEquals(prePage.getString(R.string.phone_boost_result_content_desc), text(listPage, R.id.subTitleLabel));
        // The description line stays hidden while a size is shown; the checked page in the next
        // test inverts this.
        assertEquals(View.GONE, listPage.findViewById(R.id.doneDescText).getVisibility());
    }

    @Test
    public void checkedLitePageShowsOnlyItsDescription() {
        // a job opened again while its result still holds: no size, only the description
        TimedResultPage page = new TimedResultPage(0L);
        // A checked page takes the description-only branch; the 0L passed to the constructor has
        // no effect on what is asserted.
        page.checked = true;
        DonePageLauncher.pendingPage = page;
        // The empty Intent carries no page, so the list screen can only have taken its content
        // from pendingPage.
        DonePageLiteListActivity list = show(DonePageLiteListActivity.class, new Intent());
        assertEquals(View.VISIBLE, list.findViewById(R.id.doneDescText).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.doneSizeText).getVisibility());
        // pendingPage is not cleared between the two show() calls, so the ad page reads the same
        // checked page.
        DonePageLiteAdActivity ad = show(DonePageLiteAdActivity.class, new Intent());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.doneDescText).getVisibility());
    }

    @Test
    public void listCardsStartTheJobsTheyName() {
        // Opened with an empty Intent, so the page runs with no DoneParam.
        DonePageListActivity list = show(DonePageListActivity.class, new Intent());
        // no remote config: the page's card list is empty
        assertEquals(0, list.adapter.getItemCount());

        // The items are added to the page's own list, and the adapter is then told to redisplay
        // it. The clicks below show type 3 opening the antivirus scan and type 5 opening space
        // clean.
        list.items.add(new DoneCardItem(list, 3));
        list.items.add(new DoneCardItem(list, 5));
        list.adapter.updateDataSet(list.items);
        RecyclerView cards = list.findViewById(R.id.recycler_view);
        // RecyclerView creates its child rows only during layout, and there is no real window
        // here, so the list is measured and laid out by hand at 1080 × 1920.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 1920);
        assertEquals(list.getString(R.string.card_list_wx_anti_virus), text(cards.getChildAt(0), R.id.title_label));

        // Each click starts exactly one screen, and reading it pops it, so the second read sees
        // only the second click's intent.
        cards.getChildAt(0).performClick();
        assertEquals(AntiVirusScanActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        cards.getChildAt(1).performClick();
        assertEquals(SpaceCleanActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the two extras the pages read, so a page can be opened directly without going through
     * the pre page; the "test" source is what adResultPageShowsTheNetworkSpeedsAndCloses checks.
     */
    private static Intent resultIntent(DonePageUtils.DoneParam param) {
        return new Intent().putExtra(DonePageUtils.EXTRA_PARAM, param).putExtra(DonePageUtils.EXTRA_SOURCE, "test");
    }

    @Test
    public void resultShowsTheKindOfAmountThatWasDone() {
        // cooled: the pre page counts up to the degrees
        DonePageUtils.DoneParam cooled = new DonePageUtils.DoneParam().setTitle("Cooler").setDesc("Cooled");
        // With only a degree set, the counter shows the whole number 12 and the unit label reads
        // degrees Celsius.
        cooled.degree = 12;
        DonePagePreActivity pre = show(DonePagePreActivity.class, resultIntent(cooled));
        idle(1200);
        assertEquals("12", text(pre.findViewById(R.id.format_size_view), R.id.size_label));
        assertEquals("\u00b0C", text(pre.findViewById(R.id.format_size_view), R.id.unit_label));

        // nothing measured: only the description
        pre = show(DonePagePreActivity.class, resultIntent(new DonePageUtils.DoneParam().setDesc("Done")));
        // With no size, degree or time set, the whole amount view is hidden.
        assertEquals(View.GONE, pre.findViewById(R.id.format_size_view).getVisibility());

        // time gained: the list header gives hours and minutes
        DonePageUtils.DoneParam saved = new DonePageUtils.DoneParam().setDesc("Extended");
        // (12 × 60 + 34) minutes × 60000 = 45,240,000 ms, which the header splits back into "12 h
        // 34 min".
        saved.time = (12 * 60 + 34) * 60000L;
        DonePageListActivity list = show(DonePageListActivity.class, resultIntent(saved));
        View header = list.appBarLayout.getChildAt(0);
        // A non-zero time makes the list page use the time header instead of the size header.
        assertTrue(header instanceof TimeHeaderView);
        assertEquals("12 h 34 min", text(header, R.id.time_label));
    }

    @Test
    public void resultSurvivesTheTripBetweenPages() {
        DonePageUtils.DoneParam param = new DonePageUtils.DoneParam().setTitle("Wifi").setDesc("Checked");
        // Each field gets a distinct value, so any two fields read back in the wrong order would
        // show up in the joined string.
        param.size = 1;
        param.degree = 2;
        param.time = 3;
        param.netDelayTime = 4;
        param.netDownloadSpeed = 5;
        param.netUploadSpeed = 6;
        param.type = 7;
        Parcel parcel = Parcel.obtain();
        param.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is reset to 0; without this,
        // createFromParcel would read nothing that was written.
        parcel.setDataPosition(0);
        DonePageUtils.DoneParam back = DonePageUtils.DoneParam.CREATOR.createFromParcel(parcel);
        assertEquals("Wifi Checked 1 2 3 4 5 6 7", back.title + " " + back.desc + " " + back.size + " " + back.degree + " " + back.time
                + " " + back.netDelayTime + " " + back.netDownloadSpeed + " " + back.netUploadSpeed + " " + back.type);
    }

    @Test
    public void adResultPageShowsTheNetworkSpeedsAndCloses() {
        DonePageUtils.DoneParam param = new DonePageUtils.DoneParam().setTitle("Wifi");
        // Network figures, 20 for delay and 2 × 1024 × 1024 = 2,097,152 for download speed, make
        // the ad page pick the Wi-Fi header.
        param.netDelayTime = 20;
        param.netDownloadSpeed = 2L * 1024 * 1024;
        DonePageAdActivity page = show(DonePageAdActivity.class, resultIntent(param));
        assertEquals("Wifi", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("test", page.source);
        assertTrue(page.headerContainer.getChildAt(0) instanceof WifiHeaderView);

        page.findViewById(R.id.close_view).performClick();
        assertTrue(page.isFinishing());
        // Closing ends the page without starting any other, which is why the next started activity
        // is null.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
