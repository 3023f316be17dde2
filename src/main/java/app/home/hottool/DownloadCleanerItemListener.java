/*
 * Starts DownloadCleanerActivity from the item's activity when the type 9 row itself is tapped,
 * building the same Intent as the button listener.
 */
package app.home.hottool;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.oh.app.modules.downloadcleaner.DownloadCleanerActivity;

public final class DownloadCleanerItemListener implements View.OnClickListener {
    public final HotToolAdapter adapter;

    public DownloadCleanerItemListener(HotToolAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        Activity activity = adapter.activity;
        // Same flag pair as the button: an existing instance on the back stack is brought forward
        // instead of being duplicated, with the activities above it cleared.
        activity.startActivity(new Intent(activity, DownloadCleanerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
