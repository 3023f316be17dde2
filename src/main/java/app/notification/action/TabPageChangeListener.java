/*
 * Keeps the tab strip in step with the pager, using owner.currentPage as shared state. Scrolling
 * cross-fades the fill of the current and next tabs, settling moves the selected mark, and
 * selecting a page notifies the fragment shown.
 */
package app.notification.action;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.tab.view.TabItemView;

public final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MainPagerController owner;

    public TabPageChangeListener(MainPagerController owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 通过positionOffset是否为0区分是否处于滚动状态
        if (positionOffset == 0.0f && position != owner.currentPage) {
            ((TabItemView) owner.binding.tabLayout.getTabAt(owner.currentPage).getCustomView())
                .setUserSelected(false);
            ((TabItemView) owner.binding.tabLayout.getTabAt(position).getCustomView())
                .setUserSelected(true);
        }
        // A pager settled on the current page does nothing. In a forward swipe from page 1,
        // position 1 with offset 0.3 fades tab 1 to 0.7 and tab 2 to 0.3. Settling then reports
        // position 2 with offset 0, so the selection moves to tab 2 and currentPage becomes 2.
        if (positionOffset != 0.0f || position != owner.currentPage) {
            if (position == owner.currentPage && positionOffset < 1.0f) {
                // 当前页面在变化
                // alpha 1.0 -> 0.0
                ((TabItemView) owner.binding.tabLayout.getTabAt(position).getCustomView())
                    .setFillAlpha(1.0f - positionOffset);
                // The last page has no next tab to fade in.
                if (position + 1 < owner.titles.size()) {
                    // 下一页面在变化
                    // alpha 0.0 -> 1.0
                    ((TabItemView) owner.binding.tabLayout.getTabAt(position + 1).getCustomView())
                        .setFillAlpha(positionOffset);
                }
                return;
            }
            owner.currentPage = position;
        }
    }

    @Override
    public void onPageSelected(int position) {
        Fragment fragment = owner.fragments.get(position);
        if (fragment instanceof PageVisibleListener) {
            ((PageVisibleListener) fragment).onPageShown();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
