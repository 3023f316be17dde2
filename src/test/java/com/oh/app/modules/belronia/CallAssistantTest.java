/*
 * Exercises the call assistant under Robolectric: the guide that asks for phone permissions, the
 * home page's block list with its number input and contacts import, the block history, the
 * after-call report, and screening as CallStateHandler reports call states. openAssistant walks
 * the guide to the home page, listed adds a black-list entry through BelroNiaHelper, and ring
 * feeds a ringing call that then ends. row polls a RecyclerView until a row appears or goes,
 * because the adapter updates off the main thread. BelroNiaHelper.instance and
 * CallStateHandler.instance carry state between tests, so endCall turns the assistant off and
 * returns the handler to idle.
 */
package com.oh.app.modules.belronia;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.belronia.blacklist.ContractsImportActivity;
import com.oh.app.modules.belronia.blacklist.InputNumbersActivity;
import com.oh.app.modules.belronia.blocked.BlockHistoryActivity;
import com.oh.app.modules.belronia.data.BlackListData;
import com.oh.app.modules.belronia.data.BlockedData;
import com.oh.app.modules.belronia.guide.GuideActivity;
import com.oh.app.modules.belronia.home.BelroNiaActivity;
import com.oh.app.modules.belronia.report.CallReportActivity;
import com.oh.app.modules.setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

import app.belronia.blockmode.BlockListFragment;
import app.belronia.util.BelroNiaHelper;
import lib.app.common.modules.call.CallStateHandler;

import static com.oh.app.modules.calrerex.MediaFiles.answerQueries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallAssistantTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void endCall() {
        // the handler is a singleton: leave it idle for the next test
        BelroNiaHelper.instance.setAssistantEnabled(false);
        // States are passed as ints, used here as TelephonyManager's idle 0, ringing 1 and
        // off-hook 2; idle with an empty number ends any call a test left open.
        CallStateHandler.instance.onCallStateChanged(0, "");
    }

    // The user opens the assistant: the guide asks for the phone permissions, then opens the home page
    private BelroNiaActivity openAssistant() {
        // The guide is started from the application context, so its intent is read from the
        // application's shadow.
        BelroNiaHelper.instance.launchBelroNia(app);
        Intent guideIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.button).performClick();
        // The button only requests permissions; the shadow records the request and grants nothing,
        // so the step after granting is invoked directly below.
        assertNotNull(shadowOf(guide).getLastRequestedPermission());
        // Drops anything the click started, so the next started activity read from the guide is
        // the home page.
        shadowOf(guide).clearNextStartedActivities();
        // what the guide does once the permissions are granted
        guide.navigateToHome();
        // Going home also finishes the guide.
        assertTrue(guide.isFinishing());
        Intent homeIntent = shadowOf(guide).getNextStartedActivity();
        return Robolectric.buildActivity(BelroNiaActivity.class, homeIntent).setup().get();
    }

    // Rows come and go through the adapter's updates, which run on a pool thread: wait until one is shown or gone
    private static View row(RecyclerView list, int id, String text, boolean shown) throws InterruptedException {
        // Up to 40 tries with 25 ms sleeps, about one second, before failing. Each try drains the
        // main looper, then measures and lays out the list at a fixed 1080 by 1920 so it creates
        // child views for the adapter's current items.
        for (int tries = 0; tries < 40; tries++) {
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            View found = null;
            for (int i = 0; i < list.getChildCount() && found == null; i++) {
                View view = list.getChildAt(i).findViewById(id);
                // With text null any row holding the id matches; otherwise the view must be a
                // TextView whose text equals it exactly.
                if (view != null && (text == null || text.contentEquals(((TextView) view).getText()))) {
                    found = list.getChildAt(i);
                }
            }
            // Returns as soon as presence matches what is wanted: the row itself when shown is
            // true, null when waiting for it to go.
            if ((found != null) == shown) {
                return found;
            }
            Thread.sleep(25);
        }
        throw new AssertionError((shown ? "no row " : "row still shown ") + text);
    }

    /**
     * Waits for a row whose title shows the given text and returns that row.
     */
    private static View row(RecyclerView list, String title) throws InterruptedException {
        return row(list, R.id.title_label, title, true);
    }

    private static void ring(String number) {
        // what CallStateReceiver hands over for a ringing call that then ends
        CallStateHandler.instance.onCallStateChanged(1, number);
        CallStateHandler.instance.onCallStateChanged(0, "");
    }

    private List<BlackListData.Item> listed(String number, String label) {
        // Returns the whole list after adding, so a caller can see whether a repeated number made
        // a second entry.
        BelroNiaHelper.instance.addToBlackList(Collections.singletonList(new BlackListData.Item(number, label)));
        return BelroNiaHelper.instance.getBlackList();
    }

    @Test
    public void numberTypedInTheInputScreenIsListedOnTheBlackList() throws Exception {
        BelroNiaActivity home = openAssistant();
        BlockListFragment list = (BlockListFragment) home.fragments.get(0);
        // The empty view shows before any number is listed.
        assertEquals(View.VISIBLE, list.emptyContainer.getVisibility());

        home.findViewById(R.id.add_button).performClick();
        ShadowLooper.idleMainLooper();
        // The add button opens the fragment's popup; its first item leads to the typed-number
        // screen, its second to the contacts import.
        assertTrue(list.popupWindow.isShowing());
        list.popupWindow.getContentView().findViewById(R.id.item_container_1).performClick();
        Intent inputIntent = shadowOf(home).getNextStartedActivity();
        InputNumbersActivity input = Robolectric.buildActivity(InputNumbersActivity.class, inputIntent).setup().get();
        Button ok = input.findViewById(R.id.ok_button);
        // OK stays disabled until a number is typed.
        assertFalse(ok.isEnabled());
        ((EditText) input.findViewById(R.id.edit_text)).setText("5550101");
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertTrue(input.isFinishing());

        // The entry is stored at once, while its row comes through the adapter later, hence the
        // polling.
        assertEquals("5550101", BelroNiaHelper.instance.getBlackList().get(0).number);
        row(list.recyclerView, "5550101");
        assertEquals(View.GONE, list.emptyContainer.getVisibility());
    }

    @Test
    public void callFromAListedNumberIsRecordedInTheBlockHistory() throws Exception {
        BelroNiaActivity home = openAssistant();
        listed("5550101", "Spam");
        // ANSWER_PHONE_CALLS is granted before the listed number rings, and the blocked list is
        // read right after the call ends.
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        ring("5550101");

        List<BlockedData.Item> blocked = BelroNiaHelper.instance.getBlockedList();
        assertEquals(1, blocked.size());
        // The blocked entry takes the label the number was listed with.
        assertEquals("Spam", blocked.get(0).label);
        home.findViewById(R.id.block_history_label).performClick();
        BlockHistoryActivity history = Robolectric.buildActivity(BlockHistoryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View entry = row(history.findViewById(R.id.recycler_view), "Spam");
        // History rows show the label as title and the number beneath it.
        assertEquals("5550101", ((TextView) entry.findViewById(R.id.subtitle_label)).getText().toString());
    }

    @Test
    public void afterCallReportNamesTheContactWhoseNumberWasSavedWithDashes() {
        // the contacts app keeps a number as typed: the phone row matched by its digits, then the contact's name
        answerQueries(ContactsContract.AUTHORITY,
                uri -> uri.equals(ContactsContract.Contacts.CONTENT_URI) ? new Object[]{"Ann"} : new Object[]{7L, "555-0199"});
        // With the contacts answers set above, the contacts table gives the name Ann and any other
        // contacts URI gives one row of 7L and the dashed number. The ringing 5550199 therefore
        // has to match 555-0199 by its digits for the name to reach the report.
        openAssistant();
        ring("5550199");
        Intent reportIntent = shadowOf(app).getNextStartedActivity();
        assertEquals("Ann", reportIntent.getStringExtra(CallReportActivity.EXTRA_NAME));
    }

    @Test
    public void afterCallReportShowsTheNumberAndCallsBack() throws Exception {
        openAssistant();
        ring("5550199");
        // An unlisted number is not blocked, yet a report is still started once the call ends.
        assertTrue(BelroNiaHelper.instance.getBlockedList().isEmpty());
        Intent reportIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallReportActivity.class.getName(), reportIntent.getComponent().getClassName());

        CallReportActivity report = Robolectric.buildActivity(CallReportActivity.class, reportIntent).setup().get();
        // The dialog is read right after the window gains focus, which is when the report shows it
        // here.
        report.onWindowFocusChanged(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("5550199", ((TextView) dialog.findViewById(R.id.title_label)).getText().toString());
        assertEquals(report.getString(R.string.block_incoming_call),
                ((TextView) dialog.findViewById(R.id.block_title)).getText().toString());
        // Call opens the dialer with a tel: URI for the number rather than calling outright.
        dialog.findViewById(R.id.call_container).performClick();
        Intent dial = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550199", dial.getData().toString());
        // The block row toggles: a first tap lists the number and switches its title to the cancel
        // text.
        dialog.findViewById(R.id.block_container).performClick();
        assertEquals("5550199", BelroNiaHelper.instance.getBlackList().get(0).number);
        assertEquals(report.getString(R.string.cancel_block_incoming_call),
                ((TextView) dialog.findViewById(R.id.block_title)).getText().toString());
        // a second tap undoes the block
        dialog.findViewById(R.id.block_container).performClick();
        assertTrue(BelroNiaHelper.instance.getBlackList().isEmpty());
        assertEquals(report.getString(R.string.block_incoming_call),
                ((TextView) dialog.findViewById(R.id.block_title)).getText().toString());
        // The close view's id comes from another package's R class; closing finishes the report
        // once the looper has run.
        dialog.findViewById(com.oh.ad.sub.app.R.id.close_view).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(report.isFinishing());
    }

    @Test
    public void importScreenAsksForTheContactsPermission() throws Exception {
        BelroNiaActivity home = openAssistant();
        BlockListFragment list = (BlockListFragment) home.fragments.get(0);
        home.findViewById(R.id.add_button).performClick();
        ShadowLooper.idleMainLooper();
        // The popup's second item opens the contacts import.
        list.popupWindow.getContentView().findViewById(R.id.item_container_2).performClick();
        Intent importIntent = shadowOf(home).getNextStartedActivity();
        ContractsImportActivity contacts = Robolectric.buildActivity(ContractsImportActivity.class, importIntent).setup().get();
        // The import screen asks for the contacts permission as soon as it is set up, and its OK
        // stays disabled with no contact picked.
        assertNotNull(shadowOf(contacts).getLastRequestedPermission());
        assertFalse(contacts.findViewById(R.id.ok_button).isEnabled());
        // the popup closes once the new screen is up
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(list.popupWindow.isShowing());
    }

    @Test
    public void blackListKeepsOneEntryPerNumberAndItsRowCallsBackAndRemoves() throws Exception {
        BelroNiaActivity home = openAssistant();
        listed("5550101", "5550101");
        // Adding the same number again keeps a single entry and takes the new label.
        assertEquals(1, listed("5550101", "Spam").size());
        assertEquals("Spam", BelroNiaHelper.instance.getBlackList().get(0).label);

        BlockListFragment list = (BlockListFragment) home.fragments.get(0);
        // Tapping a row shows its call and remove actions, which are then found by their ids.
        row(list.recyclerView, "Spam").performClick();
        row(list.recyclerView, R.id.call_label, null, true).findViewById(R.id.call_label).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550101", dial.getData().toString());
        row(list.recyclerView, R.id.remove_label, null, true).findViewById(R.id.remove_label).performClick();
        assertTrue(BelroNiaHelper.instance.getBlackList().isEmpty());
        // Waits until no row titled Spam is left.
        row(list.recyclerView, R.id.title_label, "Spam", false);
        assertEquals(View.VISIBLE, list.emptyContainer.getVisibility());
    }

    @Test
    public void screeningMatchesWrittenNumbersSparesOutgoingCallsAndFollowsTheSettingsSwitch() throws Exception {
        openAssistant();
        // Listed as ten plain digits; the call below writes the same number with brackets, a space
        // and a dash.
        listed("5550101234", "Spam");
        // the number may come only with a second ringing broadcast, written as the phone shows it
        CallStateHandler.instance.onCallStateChanged(1, "");
        CallStateHandler.instance.onCallStateChanged(1, "(555) 010-1234");
        CallStateHandler.instance.onCallStateChanged(0, "");
        // The match goes by digits, while the blocked entry keeps the number as the call wrote it.
        assertEquals("(555) 010-1234", BelroNiaHelper.instance.getBlockedList().get(0).number);
        Intent report = shadowOf(app).getNextStartedActivity();
        // The report is flagged both blocked and incoming.
        assertTrue(report.getBooleanExtra(CallReportActivity.EXTRA_BLOCKED, false));
        assertTrue(report.getBooleanExtra(CallReportActivity.EXTRA_INCOMING, false));

        // Off-hook straight from idle is an outgoing call: the listed number is not blocked again
        // and the report's incoming flag reads false, the default of true ruling out a missing
        // extra.
        CallStateHandler.instance.onCallStateChanged(2, "5550101234");
        CallStateHandler.instance.onCallStateChanged(0, "");
        assertEquals(1, BelroNiaHelper.instance.getBlockedList().size());
        assertFalse(shadowOf(app).getNextStartedActivity().getBooleanExtra(CallReportActivity.EXTRA_INCOMING, true));

        // Turning the assistant switch off in settings stops screening: the listed number then
        // rings with no new block and no report.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((Switch) settings.findViewById(R.id.belroNiaSwitch)).setChecked(false);
        ring("5550101234");
        assertEquals(1, BelroNiaHelper.instance.getBlockedList().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void reportOfABlockedCallUnblocksAndItsMenuTurnsReportsOff() throws Exception {
        openAssistant();
        listed("5550101", "Spam");
        ring("5550101");
        CallReportActivity report = Robolectric.buildActivity(CallReportActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        report.onWindowFocusChanged(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For a blocked call the toggle starts on the cancel text, and one tap takes the number
        // off the black list.
        assertEquals(report.getString(R.string.cancel_block_incoming_call),
                ((TextView) dialog.findViewById(R.id.block_title)).getText().toString());
        dialog.findViewById(R.id.block_container).performClick();
        assertTrue(BelroNiaHelper.instance.getBlackList().isEmpty());

        // The settings view opens the report's menu; its close item finishes the report and turns
        // reports off, so a later call starts nothing.
        dialog.findViewById(R.id.setting_view).performClick();
        assertTrue(report.menuWindow.isShowing());
        report.menuWindow.getContentView().findViewById(com.oh.ad.sub.app.R.id.close_view).performClick();
        assertTrue(report.isFinishing());
        ring("5550102");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void blockHistoryRemovesTheSelectedCalls() throws Exception {
        openAssistant();
        listed("5550101", "Spam");
        listed("5550102", "Sales");
        // Two listed numbers ring in turn, giving the history two entries.
        ring("5550101");
        ring("5550102");
        Intent historyIntent = new Intent(app, BlockHistoryActivity.class);
        BlockHistoryActivity history = Robolectric.buildActivity(BlockHistoryActivity.class, historyIntent).setup().get();
        RecyclerView calls = history.findViewById(R.id.recycler_view);
        Button remove = history.findViewById(R.id.remove_button);
        // Remove stays disabled until a row is selected; tapping the Spam row selects it.
        assertFalse(remove.isEnabled());
        row(calls, "Spam").performClick();
        assertTrue(remove.isEnabled());
        remove.performClick();

        List<BlockedData.Item> left = BelroNiaHelper.instance.getBlockedList();
        // Only the unselected entry is left, both in the stored list and among the shown rows.
        assertEquals(1, left.size());
        assertEquals("Sales", left.get(0).label);
        row(calls, R.id.title_label, "Spam", false);
        row(calls, "Sales");
    }

    @Test
    public void guideAndHomeShowTheUpArrow() {
        BelroNiaHelper.instance.launchBelroNia(app);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Checks the up-arrow bit in the action bar's display options.
        assertTrue((guide.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // openAssistant launches again from the start, reading a fresh guide intent from the
        // application.
        BelroNiaActivity home = openAssistant();
        assertTrue((home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
