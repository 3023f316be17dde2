package app.appmanager.appinfo.list;

import android.view.View;

import com.oh.app.modules.appmanager.appinfo.AppFragment;

import g.a.b.e;

public final class AppInfoClickListener implements e.k_2 {
    public final AppFragment fragment;

    public AppInfoClickListener(final AppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean o(View view, int position) {
        AppFragment.onItemLongClick(this.fragment, view, position);
        return false;
    }

}
