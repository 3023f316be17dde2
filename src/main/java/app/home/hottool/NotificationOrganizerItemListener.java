/*
 * Opens the organizer page through OrganizerUtils.openOrganizerPage with the item's activity when
 * the type 6 row itself is tapped.
 */
package app.home.hottool;

import android.view.View;

import app.notification.organizer.OrganizerUtils;

public final class NotificationOrganizerItemListener implements View.OnClickListener {
    public final HotToolAdapter adapter;

    public NotificationOrganizerItemListener(HotToolAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        OrganizerUtils.openOrganizerPage(adapter.activity);
    }
}
