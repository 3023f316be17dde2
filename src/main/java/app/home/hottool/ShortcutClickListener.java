/*
 * On click, hands the host adapter's activity to the shared BelroNia helper instance, which
 * performs the launch.
 */
package app.home.hottool;

import android.view.View;

import app.belronia.util.BelroNiaHelper;

public final class ShortcutClickListener implements View.OnClickListener {
   public final HotToolAdapter host;

   public ShortcutClickListener(HotToolAdapter host) {
      this.host = host;
   }

   @Override
   public final void onClick(View view) {
      BelroNiaHelper.instance.launchBelroNia(this.host.activity);
   }
}
