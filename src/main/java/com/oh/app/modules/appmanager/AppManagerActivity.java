/*
 * Hosts a two-page screen whose pages are the fragments held in the fragments array: position 0 is
 * an AppFragment and position 1 is an ApkFragment, each reused from the fragment manager by tag
 * when one already exists. FragmentPagerAdapterImpl reads that array for the page count and the
 * pages, so onCreate fills it before it sets the adapter. TabLayout builds one tab per page from
 * the ViewPager, and onCreate then sets the tab labels. PageChangeListener receives page changes.
 * A boolean intent extra opens the second page at start, and views looked up through
 * findViewCached are kept in viewCache.
 */
package com.oh.app.modules.appmanager;

import android.app.ActionBar;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.oh.app.R;
import com.oh.app.modules.appmanager.apkinfo.ApkFragment;
import com.oh.app.modules.appmanager.appinfo.AppFragment;

import lib.text.codec.Strings;
import lib.common.ui.statusbar.StatusBarHelper;
import f.n.h.b.a.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AppManagerActivity extends BaseActivity {
    public static final String EXTRA_SHOW_APK_TAB = Strings.decode("");

    /**
     * Views that findViewCached has found, keyed by view id, so repeat lookups skip findViewById.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Pages keyed by pager position (0 and 1); the adapter's count and items come straight from
     * this array.
     */
    public final SparseArray<Fragment> fragments = new SparseArray<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_manager);

        StatusBarHelper statusBarHelper = StatusBarHelper.with(this);
        statusBarHelper.prepare();
        statusBarHelper.apply();
        // Pads the root view's top by StatusBarHelper.statusBarHeight, after the helper has run
        // prepare() and apply() on this activity.
        RelativeLayout rootView = (RelativeLayout) findViewCached(R.id.root_view);
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);

        setSupportActionBar((Toolbar) findViewCached(R.id.toolbar));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ViewPager viewPager = (ViewPager) findViewCached(R.id.view_pager);
        TabLayout tabLayout = (TabLayout) findViewCached(R.id.tab_layout);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // After the activity is recreated, the fragment manager may already hold this fragment, so
        // it is looked up by tag and a new one is built only when the lookup returns null.
        AppFragment appFragment
                = (AppFragment) fragmentManager.findFragmentByTag(Strings.decode(""));
        if (appFragment == null) {
            appFragment = new AppFragment();
        }
        fragments.put(0, appFragment);

        ApkFragment apkFragment
                = (ApkFragment) fragmentManager.findFragmentByTag(Strings.decode(""));
        if (apkFragment == null) {
            apkFragment = new ApkFragment();
        }
        fragments.put(1, apkFragment);

        // This must run after both fragments are in the array, because the adapter's getCount
        // returns fragments.size(), which would be 0 at this point otherwise.
        viewPager.setAdapter(new FragmentPagerAdapterImpl(fragmentManager, this));
        // A limit of 1 keeps the page next to the current one alive; with two pages, both stay in
        // memory.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        // Without the extra, or when it is false, the pager stays on page 0.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_APK_TAB, false)) {
            viewPager.setCurrentItem(1);
        }

        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.white_72_transparent), ContextCompat.getColor(this, R.color.white_color));
        // setupWithViewPager creates the tabs from the adapter, so the labels set below must come
        // after this call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.white_color));
        int tabCount = tabLayout.getTabCount();
        // Tab 0 gets the app info title and tab 1 the APK info title; a tab at any other index
        // keeps its label, because continue skips setText.
        for (int tabIndex = 0; tabIndex < tabCount; ++tabIndex) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
            if (tab != null) {
                int labelResId = 0;
                switch (tabIndex) {
                    case 0:
                        labelResId = R.string.app_manager_tab_app_info_title;
                        break;

                    case 1:
                        labelResId = R.string.app_manager_tab_apk_info_title;
                        break;

                    default:
                        continue;
                }
                tab.setText(labelResId);
            }
        }
    }

    // Looks up a view by id and remembers it once found.
    public View findViewCached(@IdRes int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            // Only a non-null result is cached, so an id that is not in the layout is searched
            // again on every call.
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, closes this screen; the item is still
        // passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
