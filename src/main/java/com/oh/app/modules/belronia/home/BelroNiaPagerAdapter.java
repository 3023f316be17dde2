/*
 * Supplies ViewPager pages straight from the activity's fragments map: getCount is the map size
 * and getItem returns the fragment stored at that key. Keys serve as positions, so they must run
 * from 0 without gaps.
 */
package com.oh.app.modules.belronia.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class BelroNiaPagerAdapter extends FragmentPagerAdapter {

    public final BelroNiaActivity activity;

   public BelroNiaPagerAdapter(final FragmentManager fragmentManager, final BelroNiaActivity activity) {
      super(fragmentManager, 1);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(final int n) {
      // A position with no entry gives null, and the check below then throws.
      final Object value = this.activity.fragments.get(n);
      Intrinsics.checkNotNullExpressionValue((Object)value, Strings.decode(""));
      return (Fragment)value;
    }

    @Override
    public int getCount() {
        return this.activity.fragments.size();
    }
}
