/*
 * Starts DrareBexActivity with mode extra 2 when the button of the type 1 row is tapped, reusing
 * an instance already on the back stack.
 */
package app.home.hottool;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.oh.app.modules.drarebex.home.DrareBexActivity;

import lib.text.codec.Strings;

public final class DrareBexButtonListener implements View.OnClickListener {
    public final HotToolAdapter adapter;

    public DrareBexButtonListener(HotToolAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        Activity activity = adapter.activity;
        Intent intent = new Intent(activity, DrareBexActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The value 2 matches DrareBexItemListener, so the button and the row of type 1 open with
        // the same mode; DrareBexSecondaryListener sends 1 instead.
        intent.putExtra(DrareBexActivity.Companion.getModeExtraKey(), 2);
        activity.startActivity(intent);
    }
}
