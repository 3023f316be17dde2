/*
 * A typed holder for the home screen's views, filled once through the constructor and never
 * reassigned. getRoot hands back rootLayout, the same view whose background
 * MainPagerController.clearBackground sets.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.oh.app.main.home.view.NavigationView;
import com.oh.app.view.SmoothViewPager;

public final class HomeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final NavigationView navigationView;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * The custom views of its tabs are TabItemView instances, which is how TabPageChangeListener
     * casts them.
     */
    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final SmoothViewPager viewPager;

    /**
     * Stores each view as given; nothing here checks the views or looks them up.
     */
    public HomeBinding(@NonNull ConstraintLayout rootLayout, @NonNull DrawerLayout drawerView,
                        @NonNull NavigationView navigationView, @NonNull ConstraintLayout contentLayout, @NonNull TabLayout tabLayout,
                        @NonNull CardView cardView, @NonNull SmoothViewPager viewPager) {
        this.rootLayout = rootLayout;
        // The drawerView argument is stored as drawerLayout.
        this.drawerLayout = drawerView;
        this.navigationView = navigationView;
        this.contentLayout = contentLayout;
        this.tabLayout = tabLayout;
        this.cardView = cardView;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
