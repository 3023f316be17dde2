/*
 * Starts CalreRexHomeActivity from the item's activity when the button of the type 8 row is
 * tapped.
 */
package app.home.hottool;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.oh.app.modules.calrerex.CalreRexHomeActivity;

public final class CalreRexButtonListener implements View.OnClickListener {
    public final HotToolAdapter adapter;

    public CalreRexButtonListener(HotToolAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        Activity activity = adapter.activity;
        // CLEAR_TOP with SINGLE_TOP reuses an instance already on the back stack and removes the
        // activities above it, rather than stacking a second copy.
        activity.startActivity(new Intent(activity, CalreRexHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
