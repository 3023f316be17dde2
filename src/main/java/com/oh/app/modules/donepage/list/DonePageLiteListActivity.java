/*
 * Shows a result screen after a task finishes. onCreate fills the header from
 * DonePageLauncher.pendingPage and backs a RecyclerView of DoneCardItem cards with a
 * FlexibleAdapter. It also fades the toolbar in as the app bar collapses, and after the first
 * layout plays three 440 ms entry animations together. Each onResume rebuilds the shared items
 * list from a DataQueryHelper query and hands it to the adapter. Views are looked up through
 * findCachedViewById, which memoizes findViewById results in viewCache, and onStop cancels the
 * entry animation set if it exists.
 */
package com.oh.app.modules.donepage.list;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener;
import com.oh.app.R;
import com.oh.app.view.TypefaceTextView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;
import app.batterysaver.BatterySaverCooldown;
import app.tallarix.scan.ScanResultCache;
import app.donepage.boost.DonePageLauncher;
import app.donepage.boost.BraviRoResultPage;
import app.donepage.boost.ResultPage;
import app.donepage.boost.TimedResultPage;
import app.home.cards.CardSpacingDecoration;
import app.home.cards.DoneCardItem;
import app.mireria.scan.MireRiaCache;
import app.core.ui.AppInfoCache;
import app.util.SizeFormatter;
import lib.common.ui.statusbar.StatusBarHelper;
import app.core.framework.analytics.Analytics;
import f.n.h.b.a.BaseActivity;
import lib.oh.base.common.helper.DataQueryHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An activity represents done page to display with a list
 */
public final class DonePageLiteListActivity extends BaseActivity {
    /**
     * Created in onCreate over items; onResume pushes refreshed data through it, so it must not
     * run before onCreate.
     */
    public FlexibleAdapter<DoneCardItem> adapter;
    /**
     * Card list shared with the adapter; cleared and refilled on every onResume.
     */
    public final ArrayList<DoneCardItem> items = new ArrayList<>();

    /**
     * Null until the posted layout callback runs, which is why onStop checks it before cancelling.
     */
    public AnimatorSet animatorSet;
    /**
     * Maps a view id to the view found for it; LinkedHashMap keeps insertion order but lookups
     * only use the key.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Starts empty and is sent as-is in the analytics event at the end of onCreate.
     */
    public String pageSource = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_page_lite_list);
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));

        StatusBarHelper statusBarHelper = StatusBarHelper.forActivity(this);
        statusBarHelper.setupStatusBar();
        statusBarHelper.applyInsets();
        ((ConstraintLayout) findCachedViewById(R.id.rootView)).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        // Static handoff from DonePageLauncher; when it is null the toolbar title and header texts
        // keep their layout values.
        ResultPage pendingPage = DonePageLauncher.pendingPage;
        if (pendingPage != null) {
            ((Toolbar) findCachedViewById(R.id.toolbar)).setTitle(pendingPage.title);
            // Checked pages show only the description line; the others show the size, unit and
            // subtitle views instead.
            if (pendingPage.checked) {
                ((TypefaceTextView) findCachedViewById(R.id.doneDescText)).setVisibility(View.VISIBLE);
                ((TypefaceTextView) findCachedViewById(R.id.doneDescText)).setText(pendingPage.contentDescription);
            } else {
                ((TextView) findCachedViewById(R.id.doneUnitText)).setVisibility(View.VISIBLE);
                ((TypefaceTextView) findCachedViewById(R.id.doneSizeText)).setVisibility(View.VISIBLE);
                ((TextView) findCachedViewById(R.id.subTitleLabel)).setVisibility(View.VISIBLE);
                ((TextView) findCachedViewById(R.id.subTitleLabel)).setText(pendingPage.contentDescription);
                if (pendingPage instanceof TimedResultPage) {
                    TimedResultPage page = (TimedResultPage) pendingPage;
                    // Splits the formatted value on single spaces, putting the first token in the
                    // size text and the second in the unit text, so the formatted string needs at
                    // least one space or get(1) throws.
                    List<String> s = StringsKt.split(SizeFormatter.INSTANCE.format(page.timestamp, true), new String[]{" "}, false, 0);
                    ((TypefaceTextView) findCachedViewById(R.id.doneSizeText)).setText(s.get(0));
                    ((TextView) findCachedViewById(R.id.doneUnitText)).setText(s.get(1));
                } else if (pendingPage instanceof BraviRoResultPage) {
                    BraviRoResultPage page = (BraviRoResultPage) pendingPage;
                    // Same split as the TimedResultPage branch; any other unchecked subtype shows
                    // the size and unit views with their layout text.
                    List<String> s = StringsKt.split(SizeFormatter.INSTANCE.format(page.timestamp, true), new String[]{" "}, false, 0);
                    ((TypefaceTextView) findCachedViewById(R.id.doneSizeText)).setText(s.get(0));
                    ((TextView) findCachedViewById(R.id.doneUnitText)).setText(s.get(1));
                }
            }
        }
        // The adapter is built over the same list instance that onResume later clears and refills.
        adapter = new FlexibleAdapter<>(items, null);

        ((RecyclerView) findCachedViewById(R.id.recyclerView)).setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        ((RecyclerView) findCachedViewById(R.id.recyclerView)).setAdapter(adapter);
        ((RecyclerView) findCachedViewById(R.id.recyclerView)).addItemDecoration(new CardSpacingDecoration());
        ((RecyclerView) findCachedViewById(R.id.recyclerView)).hasFixedSize();
        ((Toolbar) findCachedViewById(R.id.toolbar)).setBackgroundColor(DimensionUtils.getColor(R.color.main_no_garbage_color_dark));
        ((AppBarLayout) findCachedViewById(R.id.appBarLayout)).addOnOffsetChangedListener(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBar, int offset) {
                float bound = DimensionUtils.dpToPx(56);
                // The offset is zero when the bar is expanded and grows negative as it collapses,
                // so negating it gives the collapsed distance.
                float toAlpha = -offset;
                // Alpha rises linearly from 0 to 255 over the first 56 dp of collapse, then stays
                // at 255; e.g. with bound 168 px, offset -84 gives toAlpha 84 and alpha
                // (int)(84/168*255) = 127.
                if (toAlpha < bound) {
                    ((Toolbar) findCachedViewById(R.id.toolbar)).getBackground().setAlpha((int) (toAlpha / bound * 255));
                } else {
                    ((Toolbar) findCachedViewById(R.id.toolbar)).getBackground().setAlpha(255);
                }
            }
        });
        ((ConstraintLayout) findCachedViewById(R.id.rootView)).post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout, when the views' getX, getY, getWidth and
                // getHeight hold measured values; in onCreate they would still be zero.
                LinearInterpolator interpolator = new LinearInterpolator();
                // Each of the three animators runs from 1 to 0, so its value is the share of the
                // start offset still remaining.
                ValueAnimator imageLunchAnimator = ValueAnimator.ofFloat(1f, 0f);
                imageLunchAnimator.setDuration(440);
                imageLunchAnimator.setInterpolator(interpolator);
                // Distance from doneImageLayout's centre to startPositionView's centre, with
                // integer halving of the width difference; e.g. start x 100 and width 40, image x
                // 200 and width 120 gives 100-200+(-80/2) = -140.
                float imageLayoutTranslationX = findCachedViewById(R.id.startPositionView).getX() - ((ConstraintLayout) findCachedViewById(R.id.doneImageLayout)).getX() + (findCachedViewById(R.id.startPositionView).getWidth() - ((ConstraintLayout) findCachedViewById(R.id.doneImageLayout)).getWidth()) / 2;
                float imageLayoutTranslationY = findCachedViewById(R.id.startPositionView).getY() - ((ConstraintLayout) findCachedViewById(R.id.doneImageLayout)).getY() + (findCachedViewById(R.id.startPositionView).getHeight() - ((ConstraintLayout) findCachedViewById(R.id.doneImageLayout)).getHeight()) / 2;

                // Only the start callback acts, making the layout visible when motion begins; end,
                // cancel and repeat do nothing.
                imageLunchAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {
                        ((ConstraintLayout) findCachedViewById(R.id.doneImageLayout)).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {
                    }
                });
                imageLunchAnimator.addUpdateListener((ValueAnimator animation) -> {
                    ((ConstraintLayout) findCachedViewById(R.id.doneImageLayout)).setTranslationX(imageLayoutTranslationX * (float) (animation.getAnimatedValue()));
                    ((ConstraintLayout) findCachedViewById(R.id.doneImageLayout)).setTranslationY(imageLayoutTranslationY * (float) (animation.getAnimatedValue()));
                    // Scale goes from 2 down to 1, so the image shrinks into place while sliding
                    // from the start view's centre.
                    float scale = 1 + (float) (animation.getAnimatedValue());
                    ((ConstraintLayout) findCachedViewById(R.id.doneImageLayout)).setScaleX(scale);
                    ((ConstraintLayout) findCachedViewById(R.id.doneImageLayout)).setScaleY(scale);
                });
                ValueAnimator descLayoutLaunchAnimator = ValueAnimator.ofFloat(1f, 0f);
                descLayoutLaunchAnimator.setDuration(440);
                descLayoutLaunchAnimator.setInterpolator(interpolator);

                // The description layout starts 50 dp left and 60 dp below its resting place and
                // slides back to zero offset.
                float descLayoutTranslationX = DimensionUtils.dpToPx(-50);
                float descLayoutTranslationY = DimensionUtils.dpToPx(60);
                descLayoutLaunchAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {
                        ((ConstraintLayout) findCachedViewById(R.id.doneDescLayout)).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {
                    }
                });
                // Alpha and scale use the animated fraction, which runs 0 to 1, opposite to the
                // value, so the layout fades and grows in while it moves.
                descLayoutLaunchAnimator.addUpdateListener((ValueAnimator animation) -> {
                    ((ConstraintLayout) findCachedViewById(R.id.doneDescLayout)).setTranslationX(descLayoutTranslationX * (float) (animation.getAnimatedValue()));
                    ((ConstraintLayout) findCachedViewById(R.id.doneDescLayout)).setTranslationY(descLayoutTranslationY * (float) (animation.getAnimatedValue()));
                    ((ConstraintLayout) findCachedViewById(R.id.doneDescLayout)).setAlpha(animation.getAnimatedFraction());
                    ((ConstraintLayout) findCachedViewById(R.id.doneDescLayout)).setScaleX(animation.getAnimatedFraction());
                    ((ConstraintLayout) findCachedViewById(R.id.doneDescLayout)).setScaleY(animation.getAnimatedFraction());
                });

                ValueAnimator recyclerViewLaunchAnimator = ValueAnimator.ofFloat(1f, 0f);
                recyclerViewLaunchAnimator.setDuration(440);
                recyclerViewLaunchAnimator.setInterpolator(interpolator);
                // Read after layout, so the list starts one full own height below its place and
                // slides up to it.
                int recyclerTranslationY = ((RecyclerView) findCachedViewById(R.id.recyclerView)).getHeight();
                recyclerViewLaunchAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {
                        ((RecyclerView) findCachedViewById(R.id.recyclerView)).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {
                    }
                });
                recyclerViewLaunchAnimator.addUpdateListener((ValueAnimator animation) -> ((ViewGroup) findCachedViewById(R.id.recyclerView)).setTranslationY(recyclerTranslationY * (float) (animation.getAnimatedValue())));

                animatorSet = new AnimatorSet();
                // Equal durations and one shared interpolator make all three animations start and
                // finish together.
                animatorSet.playTogether(imageLunchAnimator, descLayoutLaunchAnimator, recyclerViewLaunchAnimator);
                animatorSet.start();
            }
        });
        // Logged once per activity creation, not on each resume.
        Analytics.logEvent(Strings.decode(""), Strings.decode(""), pageSource, Strings.decode(""), Strings.decode(""));
    }

    @Override
    public void onResume() {
        super.onResume();
        // True on the first resume, or when the previous resume produced no cards;
        // FlexibleAdapter's updateDataSet takes it as its animate flag.
        boolean isFirstInit = items.isEmpty();
        items.clear();
        // A null result skips the loop, leaving items empty.
        List<?> pages = DataQueryHelper.query(null, Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""));
        Strings.decode("");
        // built but never used
        String pagesText = Strings.decode("") + pages;
        if (pages != null) {
            for (Object page : pages) {
                // Non-String entries and strings matching no branch add nothing; each match adds
                // one card, so a repeated entry yields a repeated card.
                if (page instanceof String) {
                    String pageName = (String) page;
                    if (pageName.equals(Strings.decode(""))) {
                        items.add(new DoneCardItem(this, 5));
                    } else if (pageName.equals(Strings.decode(""))) {
                        // Some card types are guarded by a runtime condition and are left out when
                        // it fails, so the list can be shorter than the query result.
                        if (BatterySaverCooldown.isCooldownExpired()) {
                            items.add(new DoneCardItem(this, 2));
                        }
                    } else if (pageName.equals(Strings.decode(""))) {
                        if (AppInfoCache.INSTANCE.getPackageNames().contains(Strings.decode(""))) {
                            items.add(new DoneCardItem(this, 0));
                        }
                    } else if (pageName.equals(Strings.decode(""))) {
                        if (!MireRiaCache.INSTANCE.isScanCacheValid()) {
                            items.add(new DoneCardItem(this, 1));
                        }
                    } else if (pageName.equals(Strings.decode(""))) {
                        if (ScanResultCache.isNotifyDisabled() || ScanResultCache.isScanExpired()) {
                            items.add(new DoneCardItem(this, 4));
                        }
                    } else if (pageName.equals(Strings.decode(""))) {
                        items.add(new DoneCardItem(this, 3));
                    }
                }
            }
        }
        // Passes the rebuilt list so the adapter redraws with the current cards.
        adapter.updateDataSet(items, isFirstInit);
    }

    /**
     * A cache hit skips findViewById; a null result is not stored, so a missing view is looked up
     * again on each call, while a found view is kept for the activity's lifetime.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Home finishes the activity but still falls through to super, whose result is returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Null when the screen stops before the posted runnable has run; cancel leaves views at
        // their current values because the cancel callbacks do nothing.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
