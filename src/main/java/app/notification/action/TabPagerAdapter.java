/*
 * Serves the controller's fragments to the pager, so the page count and order follow
 * owner.fragments. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, off-screen pages are held at
 * STARTED.
 */
package app.notification.action;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class TabPagerAdapter extends FragmentPagerAdapter {
    public final MainPagerController owner;

    public TabPagerAdapter(FragmentManager fm, MainPagerController owner) {
        // 只有当前页面的Fragment进入RESUMED状态
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.owner = owner;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance; nothing is created here.
        return owner.fragments.get(position);
    }

    @Override
    public int getCount() {
        return owner.fragments.size();
    }
}
