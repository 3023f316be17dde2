/*
 * Hosts the call assistant home screen: a toolbar, a two-page ViewPager with tabs, an add button
 * and a link to the block history. onCreate fills the fragments map with a BlockListFragment at
 * key 0 and a BlockModeFragment at key 1. BelroNiaPagerAdapter reads that map for both the page
 * count and each page, so the map must be filled before the adapter is set. The add button
 * forwards clicks to the list fragment, and its container is shown only while the first page is
 * current and settled.
 */
package com.oh.app.modules.belronia.home;

import androidx.appcompat.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import lib.text.codec.Strings;
import app.belronia.blockmode.BlockListFragment;
import app.belronia.blockmode.BlockModeFragment;
import app.core.framework.analytics.Analytics;
import f.n.h.b.a.BaseActivity;
import lib.common.ui.statusbar.StatusBarHelper;
import common.build.generated.outline.MenuHelper;

import com.google.android.material.tabs.TabLayout;
import com.oh.app.R;
import com.oh.app.modules.belronia.blocked.BlockHistoryActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BelroNiaActivity extends BaseActivity {

    /**
     * Maps page index to fragment and is shared with BelroNiaPagerAdapter, which uses its size as
     * the page count. It is created in the constructor and filled only in onCreate.
     */
    public final SparseArray<Fragment> fragments;
    public View adArea;
    public ViewGroup adContainer;
    public ViewGroup addContainer;
    public Button addButton;

    /**
     * Posts the call to the fragment's root view instead of running it now, so
     * BlockListFragment.onAddClicked runs on a later pass of the UI thread; rootView must already
     * exist when the button is clicked.
     */
    public static final void onAddButtonClicked(final BlockListFragment fragment, final View view) {
        fragment.rootView.post(() -> BlockListFragment.onAddClicked(fragment, view));
    }

    /**
     * Static so it can serve as a click lambda; the null check on activity throws before any
     * intent is built.
     */
    public static final void openBlockHistory(final BelroNiaActivity activity, final View view) {
        Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
        final Intent intent = new Intent(activity, BlockHistoryActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        intent.addFlags(603979776);
        activity.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Finishes for that item but still passes it on to the superclass, so the base handling
        // runs as well.
        if (MenuHelper.resolveItemId("", menuItem) == 16908332) {
            this.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_call_assistant_home);
        final StatusBarHelper statusBarHelper = StatusBarHelper.from(this);
        statusBarHelper.enable();
        statusBarHelper.setColor(ContextCompat.getColor(this, R.color.primary_green));
        statusBarHelper.apply();
        this.findViewById(R.id.root_view).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
        final ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Each view is checked for null right after lookup, so a layout missing one of these ids
        // fails here with an exception rather than later, on first use.
        final View viewById = this.findViewById(R.id.add_container);
        Intrinsics.checkNotNullExpressionValue(viewById, Strings.decode(""));
        this.addContainer = (ViewGroup)viewById;
        final View viewById2 = this.findViewById(R.id.add_button);
        Intrinsics.checkNotNullExpressionValue(viewById2, Strings.decode(""));
        this.addButton = (Button)viewById2;
        final View viewById3 = this.findViewById(R.id.ad_area);
        Intrinsics.checkNotNullExpressionValue(viewById3, Strings.decode(""));
        this.adArea = viewById3;
        final View viewById4 = this.findViewById(R.id.ad_container);
        Intrinsics.checkNotNullExpressionValue(viewById4, Strings.decode(""));
        this.adContainer = (ViewGroup)viewById4;
        final View viewById5 = this.findViewById(R.id.view_pager);
        Intrinsics.checkNotNullExpressionValue(viewById5, Strings.decode(""));
        final ViewPager viewPager = (ViewPager)viewById5;
        final View viewById6 = this.findViewById(R.id.tab_layout);
        Intrinsics.checkNotNullExpressionValue(viewById6, Strings.decode(""));
        final TabLayout tabLayout = (TabLayout)viewById6;
        final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, Strings.decode(""));
        // After a recreation the FragmentManager may already hold the fragment under its tag;
        // reusing it avoids a second copy, and a new one is made only when the lookup returns
        // null.
        BlockListFragment fragment;
        if ((fragment = (BlockListFragment)supportFragmentManager.findFragmentByTag(Strings.decode(""))) == null) {
            fragment = new BlockListFragment();
        }
        // Kept as a final local so the add button lambda below captures this exact list fragment.
        final BlockListFragment fragment2 = fragment;
        this.fragments.put(0, fragment2);
        BlockModeFragment fragment3;
        if ((fragment3 = (BlockModeFragment)supportFragmentManager.findFragmentByTag(Strings.decode(""))) == null) {
            fragment3 = new BlockModeFragment();
        }
        this.fragments.put(1, fragment3);
        // The map is filled before this line, so the adapter reports two pages from the start.
        viewPager.setAdapter(new BelroNiaPagerAdapter(supportFragmentManager, this));
        // With two pages, a limit of 1 keeps the other page's fragment alive while either one is
        // shown.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.black_54_transparent), ContextCompat.getColor(this, R.color.primary_green));
        tabLayout.setSelectedTabIndicatorColor(this.getResources().getColor(R.color.primary_color));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Hide the add button while dragging; show it again once settled on the first page
            @Override
            public void onPageScrollStateChanged(final int n) {
                switch (n) {
                    default: {
                        break;
                    }
                    case 0: {
                        if (viewPager.getCurrentItem() == 0) {
                            BelroNiaActivity.this.addContainer.setVisibility(0);
                        }
                        break;
                    }
                    case 1: {
                        // Visibility 4 hides the container but keeps its layout space, so the page
                        // content does not shift when it reappears.
                        BelroNiaActivity.this.addContainer.setVisibility(4);
                        break;
                    }
                }
            }

            @Override
            public void onPageScrolled(final int n, final float n2, final int n3) {
            }

            @Override
            public void onPageSelected(final int n) {
                // Selection also sets visibility, so a tab tap that switches pages without a drag
                // still shows or hides the button.
                if (n == 0) {
                    BelroNiaActivity.this.addContainer.setVisibility(0);
                }
                else {
                    BelroNiaActivity.this.addContainer.setVisibility(4);
                }
            }
        });
        // Titles are set after setupWithViewPager has created the tabs; any index past 1 is
        // skipped by continue and keeps whatever text it already had.
        for (int tabCount = tabLayout.getTabCount(), i = 0; i < tabCount; ++i) {
            final TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                int text;
                switch (i) {
                    case 0: {
                        text = R.string.call_assistant_black_list;
                        break;
                    }
                    case 1: {
                        text = R.string.call_assistant_block_strategy;
                        break;
                    }
                    default: {
                        continue;
                    }
                }
                tabAt.setText(text);
            }
        }
        final Button addButton = this.addButton;
        // addButton was set from a null-checked lookup above, so this branch runs normally: it
        // wires both click listeners, logs the screen event and returns.
        if (addButton != null) {
            addButton.setOnClickListener(v -> onAddButtonClicked(fragment2, v));
            this.findViewById(R.id.block_history_label).setOnClickListener(v -> openBlockHistory(this, v));
            Analytics.logEvent(Strings.decode(""), null);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
        throw null;
    }

    /**
     * The map is created here, before onCreate runs, so it exists when onCreate and the adapter
     * first use it.
     */
    public BelroNiaActivity() {
        this.fragments = new SparseArray<Fragment>();
    }
}
