/*
 * Provides the home-screen banner row for a FlexibleAdapter list: getLayoutRes names
 * item_main_banner as the layout to inflate, and createViewHolder wraps that inflated view in a
 * BannerViewHolder that looks up the banner container once.
 */
package app.home.hottool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import lib.text.codec.Strings;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * 首页横幅
 */
public final class MainBannerItem extends AbstractFlexibleItem {

    /**
     * Holds the banner_container lookup so the container can be reached without searching the view
     * tree again.
     */
    public static final class BannerViewHolder extends FlexibleViewHolder {
        public final ViewGroup bannerContainer;

        public BannerViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter, true);
            // The cast throws ClassCastException if banner_container in the layout is not a
            // ViewGroup; if the id is absent the field is simply null.
            View findViewById = view.findViewById(R.id.banner_container);
            bannerContainer = (ViewGroup) findViewById;
        }
    }

    public MainBannerItem(Context context) {
        super();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_main_banner;
    }

    @Override
    public void onViewAttached(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder bannerViewHolder, int i2) {
        Strings.decode("");
        Strings.decode("");
    }

    @Override
    public void onViewDetached(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder bannerViewHolder, int i2) {
        Strings.decode("");
        Strings.decode("");
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BannerViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder bannerViewHolder, int i2, List list) {
        Strings.decode("");
        Strings.decode("");
    }

    /**
     * Equality is by reference, so two separately built banner items never match; hashCode returns
     * one class-wide value for every instance, which stays consistent because equal objects are
     * always the same object.
     */
    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int hashCode() {
        return MainBannerItem.class.hashCode();
    }
}
