/*
 * Supplies the pages of AppManagerActivity's ViewPager by reading the activity's fragments array,
 * which the activity must fill before this adapter is set.
 */
package com.oh.app.modules.appmanager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class FragmentPagerAdapterImpl extends FragmentPagerAdapter {
    public final AppManagerActivity activity;

    public FragmentPagerAdapterImpl(FragmentManager fragmentManager, AppManagerActivity activity) {
        // With this behavior only the current page's fragment is resumed, and the other page is
        // held at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.activity.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position with no entry in the array gives null.
        Fragment fragment = activity.fragments.get(position);

        return fragment;
    }
}
