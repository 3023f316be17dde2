/*
 * Shows the lite result page's check mark animation, then moves on to the lite list. onCreate sets
 * up the toolbar, makes the status bar transparent and pads the root below it. It titles the page
 * from DonePageLauncher.pendingPage when one is set. On the first window focus change it starts
 * the hexagon animation. When that animation reports its end, openList starts
 * DonePageLiteListActivity with no transition and finishes this screen.
 */
package com.oh.app.modules.donepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.oh.app.R;
import com.oh.app.modules.donepage.list.DonePageLiteListActivity;
import com.oh.app.modules.donepage.view.DoneHexagonView;

import app.donepage.boost.DonePageLauncher;
import app.donepage.boost.ResultPage;
import f.n.h.b.a.BaseActivity;
import lib.common.ui.statusbar.StatusBarHelper;

import kotlin.Unit;

/** The lite result page's first step: the check mark animation, then the lite list with its cards. */
public final class DonePageLitePreActivity extends BaseActivity {
    private DoneHexagonView hexagonView;
    /**
     * Set on the first focus change, so later focus changes (losing focus too) never restart the
     * animation.
     */
    private boolean animationStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_page_lite_pre);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        StatusBarHelper statusBarHelper = StatusBarHelper.with(this);
        statusBarHelper.transparentStatusBar();
        statusBarHelper.apply();
        // The content starts below the transparent status bar by padding the root with the bar's
        // height.
        findViewById(R.id.rootView).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        ResultPage page = DonePageLauncher.pendingPage;
        // Without a pending page, the toolbar keeps the title from the layout.
        if (page != null) {
            toolbar.setTitle(page.title);
        }
        hexagonView = findViewById(R.id.doneHexagonView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!animationStarted) {
            animationStarted = true;
            hexagonView.startDoneAnimation(() -> {
                openList();
                // The callback is a Kotlin function, so it must return Unit.
                return Unit.INSTANCE;
            });
        }
    }

    private void openList() {
        // If the screen is already finishing, for example after the up button, the list is not
        // opened.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, DonePageLiteListActivity.class));
        // Zero animations make the switch to the list happen without a visible transition.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes the screen, and the animation callback then skips opening
        // the list.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
