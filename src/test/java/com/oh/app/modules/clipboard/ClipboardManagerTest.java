/*
 * Tests the clipboard history screens under Robolectric. Each test opens the manager from its home
 * tile, turns the history on, and simulates copies made in another app by dropping focus, stopping
 * the screen, setting the system clip and resuming. It then checks the visible list, the stored
 * history read through ClipboardHelper, the system clipboard and the done page. The list helpers
 * look only at laid-out rows and skip rows that have no content label or checkbox.
 */
package com.oh.app.modules.clipboard;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.donepage.DonePagePreActivity;
import com.oh.app.modules.donepage.DonePageUtils;
import com.oh.app.modules.clipboard.data.ClipboardItemInfo;
import com.oh.app.view.CheckBoxLargeView;
import com.oh.app.view.ThreeStateView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.clipboard.helper.ClipboardHelper;
import app.home.hottool.HotToolAdapter;
import com.tencent.mmkv.MMKV;
import eu.davidea.flexibleadapter.FlexibleAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClipboardManagerTest {
    private Application app;
    private ClipboardManager clipboard;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Copies go through this system clipboard, and the delete tests read it back to see what
        // the screens left there.
        clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // the history's store is made once per JVM: keep its values in this test's application
        MMKV.initialize(app);
    }

    @Test
    public void homeTileAsksToTurnTheHistoryOnThenKeepsCopiedTextsNewestFirst() {
        ActivityController<ClipboardManagerActivity> controller = openFromHomeTile();
        ClipboardManagerActivity screen = controller.get();
        TextView desc = screen.findViewById(R.id.descLabel);
        TextView button = screen.findViewById(R.id.flash_button);
        // Before the user agrees, the screen says the history is off and the button asks for
        // agreement; tapping it turns the history on and shows the empty state.
        assertEquals(screen.getString(R.string.clipboard_manager_is_not_open), desc.getText().toString());
        assertEquals(screen.getString(R.string.agree), button.getText().toString());

        button.performClick();
        assertEquals(screen.getString(R.string.clipboard_empty), desc.getText().toString());

        copyElsewhere(controller, "first");
        copyElsewhere(controller, "second");
        // Copying "second" a second time adds no new entry, so the list holds two texts with the
        // newest first.
        copyElsewhere(controller, "second");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(List.of("second", "first"), texts(list));
        assertEquals(screen.getString(R.string.clean_up_immediately), button.getText().toString());
    }

    @Test
    public void deletingCheckedEntriesKeepsTheOthersAndEmptiesTheClipboardOfADeletedText() {
        ActivityController<ClipboardManagerActivity> controller = openFromHomeTile();
        ClipboardManagerActivity screen = controller.get();
        screen.findViewById(R.id.flash_button).performClick();
        copyElsewhere(controller, "first");
        copyElsewhere(controller, "second");
        copyElsewhere(controller, "third");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        View button = screen.findViewById(R.id.flash_button);
        // With no entry checked, the button cannot be clicked.
        assertFalse(button.isClickable());

        row(list, "third").findViewById(R.id.checkBox).performClick();
        row(list, "first").findViewById(R.id.checkBox).performClick();
        assertTrue(button.isClickable());
        button.performClick();
        assertEquals(List.of("second"), stored());
        // "third" was the last copy and so the current clip; deleting its entry also clears the
        // system clipboard.
        assertFalse(clipboard.hasPrimaryClip());

        // The done page is started only after main-looper time has passed, so two seconds are
        // idled before looking for it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertDonePage(screen);
        // Cycling the screen reloads the list, which shows that the deletion was stored and not
        // only shown.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("second"), texts(list));
    }

    @Test
    public void headerChecksEveryEntryAndUnchecksThemAgain() {
        ActivityController<ClipboardManagerActivity> controller = openFromHomeTile();
        ClipboardManagerActivity screen = controller.get();
        screen.findViewById(R.id.flash_button).performClick();
        copyElsewhere(controller, "first");
        copyElsewhere(controller, "second");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        View button = screen.findViewById(R.id.flash_button);

        row(list, "second").findViewById(R.id.checkBox).performClick();
        ShadowLooper.idleMainLooper();
        // The first child is the header; with one of the two rows checked its state reads 2, and
        // each tap on it then checks every row or unchecks them all.
        assertEquals(2, ((ThreeStateView) list.getChildAt(0).findViewById(R.id.threeStateView)).getState());
        list.getChildAt(0).findViewById(R.id.threeStateView).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(true, true), checks(list));
        assertTrue(button.isClickable());

        list.getChildAt(0).findViewById(R.id.threeStateView).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(false, false), checks(list));
        assertFalse(button.isClickable());
    }

    @Test
    public void entryScreenShowsTheTextAndDeletesThatEntry() {
        ActivityController<ClipboardManagerActivity> controller = openFromHomeTile();
        ClipboardManagerActivity screen = controller.get();
        screen.findViewById(R.id.flash_button).performClick();
        copyElsewhere(controller, "meeting at ten");
        copyElsewhere(controller, "call back");
        row(screen.findViewById(R.id.recyclerView), "meeting at ten").performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClipboardContentActivity.class.getName(), open.getComponent().getClassName());

        ClipboardContentActivity entry = Robolectric.buildActivity(ClipboardContentActivity.class, open).setup().get();
        assertEquals("meeting at ten", ((TextView) entry.findViewById(R.id.contentLabel)).getText().toString());
        assertTrue(((TextView) entry.findViewById(R.id.timeLabel)).getText().length() > 0);
        entry.findViewById(R.id.deleteButton).performClick();
        assertEquals(List.of("call back"), stored());
        // The deleted entry was not the latest copy, so the clipboard keeps "call back", unlike
        // the case where the current clip is deleted.
        assertEquals("call back", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertDonePage(entry);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void settingSwitchTurnsTheHistoryOff() {
        ActivityController<ClipboardManagerActivity> controller = openFromHomeTile();
        ClipboardManagerActivity screen = controller.get();
        screen.findViewById(R.id.flash_button).performClick();
        copyElsewhere(controller, "kept");

        shadowOf(screen).clickMenuItem(R.id.setting_clipboard_manager);
        Intent open = shadowOf(screen).getNextStartedActivity();
        ClipboardSettingActivity setting = Robolectric.buildActivity(ClipboardSettingActivity.class, open).setup().get();
        Switch onOff = setting.findViewById(R.id.clipboardSwitch);
        // The switch starts on because the history was turned on above; one tap turns it off.
        assertTrue(onOff.isChecked());
        onOff.performClick();

        // With the history off, a new copy is not stored and the screen goes back to asking for
        // agreement.
        copyElsewhere(controller, "not kept");
        assertEquals(List.of("kept"), stored());
        assertEquals(screen.getString(R.string.clipboard_manager_is_not_open),
                ((TextView) screen.findViewById(R.id.descLabel)).getText().toString());
    }

    private ActivityController<ClipboardManagerActivity> openFromHomeTile() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView tiles = new RecyclerView(main);
        tiles.setLayoutManager(new LinearLayoutManager(main));
        tiles.setAdapter(new FlexibleAdapter<>(Collections.singletonList(new HotToolAdapter(main, 10))));
        main.setContentView(tiles);
        // Measuring and laying out by hand creates the tile's row, so that getChildAt(0) is not
        // null when it is clicked.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        tiles.getChildAt(0).findViewById(R.id.button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ClipboardManagerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ClipboardManagerActivity> controller = Robolectric.buildActivity(ClipboardManagerActivity.class, intent).setup();
        // The screen gets focus as a foreground app would; copyElsewhere takes focus away and
        // gives it back around each copy.
        controller.windowFocusChanged(true);
        return controller;
    }

    // the user leaves the screen, copies a text in another app and comes back
    private void copyElsewhere(ActivityController<ClipboardManagerActivity> controller, String text) {
        // Focus is lost before pause and stop, and comes back only after resume, in the order a
        // real switch between apps follows.
        controller.windowFocusChanged(false).pause().stop();
        clipboard.setPrimaryClip(ClipData.newPlainText("note", text));
        controller.restart().start().resume().windowFocusChanged(true);
        // Runs work the screen posted when it got focus back, so the list is up to date before the
        // caller checks it.
        ShadowLooper.idleMainLooper();
    }

    private static List<String> stored() {
        List<String> texts = new ArrayList<>();
        // Reads the stored history rather than the list, so it shows what was kept even where the
        // screen was not refreshed.
        for (ClipboardItemInfo info : ClipboardHelper.INSTANCE.getClipboardInfo().items) {
            texts.add(info.text);
        }
        return texts;
    }

    private static void assertDonePage(Activity activity) {
        // Takes the next started intent off the queue, so each action can match at most one done
        // page.
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(DonePagePreActivity.class.getName(), done.getComponent().getClassName());
        DonePageUtils.DoneParam param = done.getParcelableExtra(DonePageUtils.EXTRA_PARAM);
        assertEquals(activity.getString(R.string.clipboard_manager), param.title);
        assertEquals(activity.getString(R.string.deleted), param.desc);
    }

    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a content label, such as the header, are skipped.
            TextView label = list.getChildAt(i).findViewById(R.id.contentLabel);
            if (label != null) {
                texts.add(label.getText().toString());
            }
        }
        return texts;
    }

    private static List<Boolean> checks(RecyclerView list) {
        List<Boolean> checks = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBoxLargeView box = list.getChildAt(i).findViewById(R.id.checkBox);
            if (box != null) {
                checks.add(box.checked);
            }
        }
        return checks;
    }

    /**
     * Searches only the rows laid out on screen and fails with an AssertionError naming the text
     * when none matches.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.contentLabel);
            if (label != null && text.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
