/*
 * Holds the state that the home tab pager shares: the view binding, the parallel title and
 * fragment lists, and the index of the tab currently shown, which the page listener and adapter
 * read and update.
 */
package app.notification.action;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import lib.text.codec.Strings;
import app.ui.binding.HomeBinding;

import java.util.ArrayList;

/**
 * 主页Tab页面的状态
 */
public final class MainPagerController {
    public static final String keyFirst = Strings.decode("");
    public static final String keySecond = Strings.decode("");
    public static final String keyThird = Strings.decode("");
    public static final String keyFourth = Strings.decode("");

    public HomeBinding binding;
    public AppCompatActivity activity;

    public final ArrayList<String> titles = new ArrayList<>();
    public final ArrayList<Fragment> fragments = new ArrayList<>();

    public int currentPage;

    public final String getTitle(int index) {
        // An out-of-range index gives an empty string instead of throwing; with four titles, index
        // 4 or -1 returns "".
        return index < 0 || index >= titles.size() ? "" : titles.get(index);
    }

    public static final void clearBackground(MainPagerController owner) {
        owner.binding.rootLayout.setBackgroundColor(0x0000000);
    }

    public final void clearBackground() {
        clearBackground(this);
    }

}
