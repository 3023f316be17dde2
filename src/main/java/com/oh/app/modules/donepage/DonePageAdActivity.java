/*
 * Shows a completion screen whose header depends on the result passed in the launching intent,
 * then fades and slides the content into place. onCreate reads a DoneParam parcelable and a source
 * string from the intent and replaces either with a default when it is absent. It then picks one
 * of three header views: a time header when time is positive, a network header when download speed
 * is positive, and a size header otherwise. The content container starts invisible and pushed
 * down, and the first onWindowFocusChanged call animates it back. The close view and the toolbar's
 * up button both finish the activity.
 */
package com.oh.app.modules.donepage;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.oh.app.R;

import lib.text.codec.Strings;
import app.modules.donepage.view.SizeHeaderView;
import app.modules.donepage.view.TimeHeaderView;
import app.modules.donepage.view.WifiHeaderView;
import app.core.main.anim.CubicBezierInterpolator;
import core.common.app.utils.DensityUtils;
import core.common.base.analytics.EventLogger;
import f.n.h.b.a.BaseActivity;
import lib.common.ui.statusbar.StatusBarHelper;

public final class DonePageAdActivity extends BaseActivity {
    
    /**
     * Set on the first focus change so the entry animation is started at most once per instance.
     */
    public boolean animStarted;
    public ViewGroup headerContainer;
    public ViewGroup contentContainer;
    
    /**
     * Result data from the launching intent, or a default DoneParam when none was attached, so it
     * is never null after onCreate.
     */
    public DonePageUtils.DoneParam doneParam;
    /**
     * Where the page was opened from; it is passed to the event logger, and a missing extra is
     * replaced by a default so it stays non-null.
     */
    public String source = "";
    public ViewGroup adContainer;

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_done_page_ad);
        
        StatusBarHelper statusBarHelper = StatusBarHelper.with(this);
        statusBarHelper.transparentStatusBar();
        statusBarHelper.apply();
        View rootView = findViewById(com.oh.ad.sub.app.R.id.root_view);
        // Keeps the content below the status bar
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        
        Toolbar toolbar = findViewById(com.oh.app.smartnews.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        
        View contentView = findViewById(R.id.content_container);
        this.contentContainer = (ViewGroup) contentView;
        View headerView = findViewById(R.id.header_container);
        this.headerContainer = (ViewGroup) headerView;
        View adView = findViewById(R.id.ad_container);
        this.adContainer = (ViewGroup) adView;
        
        // A missing parcelable falls back to a fresh DoneParam, so the header branches below can
        // read its fields without null checks.
        DonePageUtils.DoneParam doneParam = (DonePageUtils.DoneParam) getIntent().getParcelableExtra(DonePageUtils.EXTRA_PARAM);
        if (doneParam == null) {
            doneParam = new DonePageUtils.DoneParam();
        }
        this.doneParam = doneParam;
        String stringExtra = getIntent().getStringExtra(DonePageUtils.EXTRA_SOURCE);
        if (stringExtra == null) {
            stringExtra = "";
        }
        this.source = stringExtra;
        toolbar.setTitle(this.doneParam.title);
        // Content starts hidden and offset, and onWindowFocusChanged later animates alpha back to
        // 1 and translation back to 0.
        this.contentContainer.setAlpha(0F);
        // Display density is read once and cached
        if (DensityUtils.density == -1.0F) {
            DensityUtils.density = Resources.getSystem().getDisplayMetrics().density;
        }
        // Converts 44 dp to pixels, so at density 3.0 the content starts 132 px below its resting
        // place.
        this.contentContainer.setTranslationY(44F * DensityUtils.density);
        DonePageUtils.DoneParam param = this.doneParam;
        RelativeLayout relativeLayout;
        // Branches are checked in order, so a positive time wins even when netDownloadSpeed is
        // also positive; the size header is used only when both are zero or negative.
        if (param.time > 0) {
            TimeHeaderView timeHeaderView = new TimeHeaderView(this);
            timeHeaderView.setTitle(this.doneParam.desc);
            timeHeaderView.setTime(this.doneParam.time);
            relativeLayout = timeHeaderView;
            this.headerContainer.addView(relativeLayout);
            findViewById(com.oh.ad.sub.app.R.id.close_view).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    onCloseClick(DonePageAdActivity.this, view);
                }
            });
            EventLogger.logEvent(Strings.decode(""), Strings.decode(""), source, Strings.decode(""), Strings.decode(""));
        } else if (param.netDownloadSpeed > 0) {
            WifiHeaderView resultHeaderView = new WifiHeaderView(this);
            resultHeaderView.setNetDelayTime(this.doneParam.netDelayTime);
            resultHeaderView.setNetDownloadSpeed(this.doneParam.netDownloadSpeed);
            resultHeaderView.setNetUploadSpeed(this.doneParam.netUploadSpeed);
            relativeLayout = resultHeaderView;
            this.headerContainer.addView(relativeLayout);
            findViewById(com.oh.ad.sub.app.R.id.close_view).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    onCloseClick(DonePageAdActivity.this, view);
                }
            });
            EventLogger.logEvent(Strings.decode(""), Strings.decode(""), source, Strings.decode(""), Strings.decode(""));
        } else {
            SizeHeaderView resultHeaderView2 = new SizeHeaderView(this);
            resultHeaderView2.setSize(this.doneParam.size);
            resultHeaderView2.setDegree(this.doneParam.degree);
            resultHeaderView2.setDesc(this.doneParam.desc);
            relativeLayout = resultHeaderView2;
            this.headerContainer.addView(relativeLayout);
            findViewById(com.oh.ad.sub.app.R.id.close_view).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    onCloseClick(DonePageAdActivity.this, view);
                }
            });
            EventLogger.logEvent(Strings.decode(""), Strings.decode(""), source, Strings.decode(""), Strings.decode(""));
        }
    }
    
    /**
     * Shared by all three close listeners; finishing the activity is its only effect.
     */
    public static final void onCloseClick(DonePageAdActivity activity, View view) {
        activity.finish();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The callback fires on every focus gain or loss, and the flag is not checked against
        // hasFocus, so the 160 ms ease-out runs on the first change in either direction and never
        // again.
        if (!this.animStarted) {
            this.animStarted = true;
            ViewCompat.animate(this.contentContainer)
                    .alpha(1.0f).translationY(0.0f).setInterpolator(
                    new CubicBezierInterpolator(0.0f, 0.0f, 0.2f, 1.0f))
                    .setDuration(160L).start();
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the page, but the call still falls through to the superclass and
        // returns its result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
