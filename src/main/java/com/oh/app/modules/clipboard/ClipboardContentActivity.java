/*
 * Shows one saved clipboard entry from the launching intent, with how long ago it was saved and
 * its text, and lets the user delete it. Deleting removes the entry from ClipboardHelper's store
 * and, when the system's current clip holds the same text, clears that clip as well. It then opens
 * a done page and finishes. Views are found once and then kept in a per-activity cache.
 */
package com.oh.app.modules.clipboard;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.oh.app.R;
import com.oh.app.modules.clipboard.data.ClipboardItemInfo;
import com.oh.app.modules.donepage.DonePageUtils;
import com.oh.app.view.FlashButton;

import lib.text.codec.Strings;
import app.clipboard.helper.ClipboardHelper;
import f.n.h.b.a.BaseActivity;
import lib.common.ui.statusbar.StatusBarHelper;
import common.build.generated.outline.MenuHelper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Мы дайем юзеру удалить отдельный пункт из буффера обмена
 */
public final class ClipboardContentActivity extends BaseActivity {
    // The entry shown, put by ClipboardManagerActivity
    public static final String EXTRA_ITEM = Strings.decode("");

    /**
     * Maps view ids to views that were found; ids that are not found are never stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clipboard_content);
        setSupportActionBar((Toolbar) getCachedView(R.id.toolbar));

        StatusBarHelper statusBarHelper = StatusBarHelper.with(this);
        statusBarHelper.setup();
        statusBarHelper.apply();
        ConstraintLayout rootView = (ConstraintLayout) getCachedView(R.id.rootView);
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);

        // The extra is required: the next lines read its fields with no null check.
        ClipboardItemInfo clipboardItem = getIntent().getParcelableExtra(EXTRA_ITEM);

        TextView timeLabel = (TextView) getCachedView(R.id.timeLabel);
        timeLabel.setText(ClipboardHelper.INSTANCE.formatTimeAgo(clipboardItem.timestamp));

        TextView contentLabel = (TextView) getCachedView(R.id.contentLabel);
        contentLabel.setText(clipboardItem.text);

        FlashButton deleteButton = (FlashButton) getCachedView(R.id.deleteButton);
        deleteButton.setOnClickListener(v -> {
            ClipboardHelper.INSTANCE.removeItem(clipboardItem);
            // Objects.equals also treats a null text and a null clip as equal, so in that case the
            // clip is cleared too.
            if (Objects.equals(clipboardItem.text, ClipboardHelper.INSTANCE.getPrimaryClipText())) {
                ClipboardHelper.INSTANCE.clearPrimaryClip();
            }

            // The done page is titled with the clipboard manager string and carries the "deleted"
            // text.
            DonePageUtils.DoneParam doneParam = new DonePageUtils.DoneParam();
            String string = getString(R.string.clipboard_manager);
            doneParam.setTitle(string);
            String string2 = getString(R.string.deleted);
            MenuHelper.setParamText("", string2, doneParam, string2);
            DonePageUtils.INSTANCE.openDonePagePreActivity(this, doneParam, Strings.decode(""));
            // Finishing after the done page opens keeps the deleted entry off the back stack.
            finish();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes the screen, and super still receives the item.
        if (MenuHelper.itemIdOf("", item) == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first call for an id runs findViewById and caches the result; a missing view returns
     * null and is searched for again on the next call.
     */
    public View getCachedView(int id) {
        View result = viewCache.get(id);
        if (result == null) {
            View r = findViewById(id);
            if (r == null) {
                return null;
            }
            result = r;
            viewCache.put(id, result);
        }
        return result;
    }
}
