/*
 * Handles a tap on the whole type 5 row by calling launchBelroNia on the static
 * BelroNiaHelper.instance with the item's activity.
 */
package app.home.hottool;

import android.view.View;

import app.belronia.util.BelroNiaHelper;

public final class BelroNiaClickListener implements View.OnClickListener {
    public final HotToolAdapter adapter;

    public BelroNiaClickListener(HotToolAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        BelroNiaHelper.instance.launchBelroNia(adapter.activity);
    }
}
