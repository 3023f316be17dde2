package app.home.hottool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import lib.text.codec.Strings;

import g.a.b.e;
import g.a.b.j.a_2;
import g.a.c.d_2;

import java.util.List;

/**
 * 首页横幅
 */
public final class MainBannerItem extends a_2 {

    public static final class BannerViewHolder extends d_2 {
        public final ViewGroup bannerContainer;

        public BannerViewHolder(View view, e<?> adapter) {
            super(view, adapter, true);
            View findViewById = view.findViewById(R.id.banner_container);
            bannerContainer = (ViewGroup) findViewById;
        }
    }

    public MainBannerItem(Context context) {
        super();
    }

    @Override
    public int o00() {
        return R.layout.item_main_banner;
    }

    @Override
    public void a(e flexibleAdapter, RecyclerView.ViewHolder bannerViewHolder, int i2) {
        Strings.decode("");
        Strings.decode("");
    }

    @Override
    public void O0O(e flexibleAdapter, RecyclerView.ViewHolder bannerViewHolder, int i2) {
        Strings.decode("");
        Strings.decode("");
    }

    @Override
    public RecyclerView.ViewHolder ooO(View view, e adapter) {
        return new BannerViewHolder(view, adapter);
    }

    @Override
    public void O(e flexibleAdapter, RecyclerView.ViewHolder bannerViewHolder, int i2, List list) {
        Strings.decode("");
        Strings.decode("");
    }

    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int hashCode() {
        return MainBannerItem.class.hashCode();
    }
}
