/*
 * Shows the list page after a task finishes: a header built from the DoneParam extra, above a list
 * of cards. onCreate reads the extras, picks one of three header views and hides the content.
 * onWindowFocusChanged then fades and slides that content in, once. Each onResume rebuilds the
 * shared items list from a queried list of string keys. Every recognised key becomes a card when
 * its condition holds, and the list is pushed to the adapter created in onCreate.
 */
package com.oh.app.modules.donepage.list;

import android.annotation.SuppressLint;
import androidx.appcompat.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.donepage.DonePageUtils;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import lib.text.codec.Strings;
import app.core.ui.AppInfoCache;
import app.batterysaver.BatterySaverCooldown;
import app.mireria.scan.MireRiaCache;
import app.home.cards.AdCardItem;
import app.home.cards.CardSpacingDecoration;
import app.home.cards.DoneCardItem;
import app.modules.donepage.view.SizeHeaderView;
import app.modules.donepage.view.TimeHeaderView;
import app.modules.donepage.view.WifiHeaderView;
import app.tallarix.scan.ScanResultCache;
import app.core.main.anim.CubicBezierInterpolator;
import lib.kit.app.util.DisplayUtils;
import app.core.framework.analytics.Analytics;
import f.n.h.b.a.BaseActivity;
import lib.oh.base.common.helper.DataQueryHelper;
import lib.common.ui.statusbar.StatusBarHelper;
import common.build.generated.outline.MenuHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class DonePageListActivity extends BaseActivity {
    public ViewGroup contentContainer;
    public ViewGroup appBarLayout;
    public RecyclerView recyclerView;

    public DonePageUtils.DoneParam param;
    public String source = "";
    /**
     * Makes the entry animation run once per activity instance, although window focus can change
     * many times.
     */
    public boolean animated;

    /**
     * Owned by this activity and handed to the adapter; onResume clears and refills this same list
     * before calling updateDataSet.
     */
    public final ArrayList<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<?>> items = new ArrayList<>();
    public FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<?>> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_page_list);
        StatusBarHelper statusBar = StatusBarHelper.with(this);
        statusBar.transparentStatusBar();
        statusBar.apply();
        View rootView = findViewById(com.oh.ad.sub.app.R.id.root_view);
        // Top padding equal to the status bar height keeps the content below the now transparent
        // status bar.
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        Toolbar toolbar = findViewById(com.oh.app.smartnews.R.id.toolbar);
        Intrinsics.checkNotNullExpressionValue(toolbar, Strings.decode(""));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Enables the up arrow, whose click arrives as android.R.id.home in onOptionsItemSelected.
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        View v = findViewById(R.id.content_container);
        Intrinsics.checkNotNullExpressionValue(v, Strings.decode(""));
        contentContainer = (ViewGroup) v;
        v = findViewById(R.id.app_bar_layout);
        Intrinsics.checkNotNullExpressionValue(v, Strings.decode(""));
        appBarLayout = (ViewGroup) v;
        v = findViewById(R.id.recycler_view);
        Intrinsics.checkNotNullExpressionValue(v, Strings.decode(""));
        recyclerView = (RecyclerView) v;

        Intent intent = getIntent();
        //noinspection ConstantConditions
        DonePageUtils.DoneParam param = (DonePageUtils.DoneParam) intent.getParcelableExtra(DonePageUtils.EXTRA_PARAM);
        // A missing extra falls back to a default DoneParam, so every numeric field is -1 and the
        // size header is chosen below.
        if (param == null) param = new DonePageUtils.DoneParam();
        this.param = param;
        String source = intent.getStringExtra(DonePageUtils.EXTRA_SOURCE);
        // Same fallback for source, which is only passed on to the analytics event at the end of
        // onCreate.
        if (source == null) source = "";
        this.source = source;
        toolbar.setTitle(param.title);
        // init
        contentContainer.setAlpha(0f);
        // density is cached lazily on first use
        if (DisplayUtils.density == -1.0f) {
            DisplayUtils.density = Resources.getSystem().getDisplayMetrics().density;
        }
        // Starts 44 dp below its place, for example 132 px at density 3.0; together with alpha 0
        // this is the start state for the animation in onWindowFocusChanged.
        contentContainer.setTranslationY(44f * DisplayUtils.density);
        // append header
        if (param.time > 0) {
            TimeHeaderView header = new TimeHeaderView(this);
            header.setTitle(param.desc);
            header.setTime(param.time);
            appBarLayout.addView(header);
        } else if (param.netDownloadSpeed > 0) {
            WifiHeaderView header = new WifiHeaderView(this);
            header.setNetDelayTime(param.netDelayTime);
            header.setNetDownloadSpeed(param.netDownloadSpeed);
            header.setNetUploadSpeed(param.netUploadSpeed);
            appBarLayout.addView(header);
        } else {
            SizeHeaderView header = new SizeHeaderView(this);
            header.setSize(param.size);
            header.setDegree(param.degree);
            header.setDesc(param.desc);
            appBarLayout.addView(header);
        }
        // recycler view
        adapter = new FlexibleAdapter<>(items, null);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CardSpacingDecoration());
        recyclerView.hasFixedSize();

        Analytics.logEvent(Strings.decode(""), Strings.decode(""), source, Strings.decode(""), Strings.decode(""));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Captured before clearing. It is true on the first resume, or when the previous pass
        // found no cards, and is passed to updateDataSet as its animate flag.
        boolean empty = items.isEmpty();
        items.clear();
        List<?> l = DataQueryHelper.queryList(null, Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""));
        String tag = Strings.decode("");
        Intrinsics.stringPlus(tag, l);
        // A null query result leaves the list empty, and the adapter is still updated below.
        if (l != null) {
            // Keys are handled in list order, so cards appear in the order the query returns them;
            // non-string entries and unrecognised keys add nothing.
            for (Object o : l) {
                if (o != null && o instanceof String) {
                    String str = (String) o;
                    eu.davidea.flexibleadapter.items.AbstractFlexibleItem<?> item = null;
                    // Matching by hashCode and then equals is how a Java switch on strings works;
                    // the equals check rejects other strings that share the same hash.
                    switch (str.hashCode()) {
                        case -1537940312:
                            if (!str.equals(Strings.decode(""))) break;
                            // This card is added only once the cooldown has expired.
                            if (!BatterySaverCooldown.isCooldownExpired()) break;
                            item = new DoneCardItem(this, 2);
                            break;
                        case 3107:
                            if (!str.equals(Strings.decode(""))) break;
                            // tag is reassigned here only to label the ad card.
                            tag = Strings.decode("");
                            item = new AdCardItem(this, tag);
                            break;
                        case -890866744:
                            if (!str.equals(Strings.decode(""))) break;
                            // Added only when the cached installed package names contain the given
                            // name.
                            if (!AppInfoCache.INSTANCE.getPackageNames().contains(Strings.decode(""))) break;
                            item = new DoneCardItem(this, 0);
                            break;
                        case -887595327:
                            if (!str.equals(Strings.decode(""))) break;
                            // Added only when the scan cache is not valid.
                            if (MireRiaCache.INSTANCE.isScanCacheValid()) break;
                            item = new DoneCardItem(this, 1);
                            break;
                        case 1013767008:
                            if (!str.equals(Strings.decode(""))) break;
                            // This card and the one in the last case are added whenever their key
                            // matches, with no further condition.
                            item = new DoneCardItem(this, 3);
                            break;
                        case -431309474:
                            if (!str.equals(Strings.decode(""))) break;
                            // Added when notifications are disabled or the scan has expired; it is
                            // skipped only when both are false.
                            if (!ScanResultCache.isNotifyDisabled() && !ScanResultCache.isScanExpired()) break;
                            item = new DoneCardItem(this, 4);
                            break;
                        case -1822989053:
                            if (!str.equals(Strings.decode(""))) break;
                            item = new DoneCardItem(this, 5);
                            break;
                        default:
                            break;
                    }
                    if (item != null) items.add(item);
                }
            }
        }
        // Passes the same list the adapter was built with; when the list was empty before this
        // pass, the adapter animates the change, and later refreshes do not.
        adapter.updateDataSet(items, empty);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!animated) {
            animated = true;
            // Runs for 160 ms to alpha 1 and the laid-out position, on a curve that starts fast
            // and slows at the end; waiting for window focus means the views are on screen when it
            // starts.
            ViewCompat.animate(contentContainer)
                    .alpha(1f)
                    .translationY(0f)
                    .setInterpolator(new CubicBezierInterpolator(0, 0, 0.2f, 1f))
                    .setDuration(160L).start();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (MenuHelper.getItemId("", item)) {
            case android.R.id.home:
                // The up arrow finishes the screen, and the call still falls through to the
                // superclass handler.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
