/*
 * On click, opens the DrareBex home activity from the host adapter's activity and passes mode 1
 * under the activity's own mode extra key. Clear-top and single-top flags reuse an existing
 * instance.
 */
package app.home.hottool;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.oh.app.modules.drarebex.home.DrareBexActivity;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class DrareBexClickListener implements View.OnClickListener {
   public final HotToolAdapter host;

   public DrareBexClickListener(HotToolAdapter host) {
      this.host = host;
   }

   @Override
   public final void onClick(View view) {
      Activity activity = this.host.activity;
      Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
      Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
      Intent intent = (new Intent(activity, DrareBexActivity.class)).addFlags(603979776);
      Intrinsics.checkNotNullExpressionValue(intent, Strings.decode(""));
      // The key comes from the activity's companion, so the sender and the receiving activity use
      // the same name.
      intent.putExtra(DrareBexActivity.Companion.getModeExtraKey(), 1);
      activity.startActivity(intent);
   }
}
