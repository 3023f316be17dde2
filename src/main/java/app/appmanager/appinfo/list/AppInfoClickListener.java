/*
 * Forwards each row click from a FlexibleAdapter list to the app fragment's own click handler.
 */
package app.appmanager.appinfo.list;

import android.view.View;

import com.oh.app.modules.appmanager.appinfo.AppFragment;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public final class AppInfoClickListener implements FlexibleAdapter.OnItemClickListener {
    public final AppFragment fragment;

    public AppInfoClickListener(final AppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemClick(View view, int position) {
        this.fragment.onItemClick(view, position);
        // Always returns false after forwarding, so FlexibleAdapter does not activate or select
        // the row as a result of the click.
        return false;
    }

}
