/*
 * Sends one analytics event each time the pager settles on a page: a separate event name for page
 * 0 and page 1, and nothing for any other position. The scroll callbacks do nothing.
 */
package com.oh.app.modules.appmanager;

import androidx.viewpager.widget.ViewPager;

import lib.text.codec.Strings;
import app.core.framework.analytics.Analytics;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        String event = null;
        switch (position) {
            case 0:
                event = Strings.decode("CR8GDAwYCA8RAzQLABJXCwoVFR0XUBENMAAICAEMDA==");
                break;

            case 1:
                event = Strings.decode("CR8GDAwYCA8RAzQDHgpTCwEcLw8OVAENCw==");
                break;

            default:
                // A position other than 0 or 1 returns before logging, so logEvent never receives
                // a null event.
                return;
        }

        Analytics.logEvent(event, null);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
