/*
 * Feeds a fixed list of ready-built views to a ViewPager. The page count is the list size, and the
 * object handed back for each page is the view itself, which isViewFromObject compares by
 * identity.
 */
package base.core.common.cleaner.download;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** Pages of the download cleaner: one ready-made view per tab. */
public final class DownloadPagerAdapter extends PagerAdapter {
    private final List<View> pages;

    public DownloadPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A page may still sit in a container from an earlier instantiateItem, and addView throws
        // for a view that already has a parent, so the page is detached first.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches; the list keeps the view for the next instantiateItem.
        container.removeView((View) object);
    }
}
