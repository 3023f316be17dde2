/*
 * Starts the space clean activity from the host adapter's activity on click. The combined
 * clear-top and single-top flags bring an existing instance forward instead of adding another.
 */
package app.home.hottool;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.oh.app.modules.spaceclean.SpaceCleanActivity;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class SpaceCleanClickListener implements View.OnClickListener {
   public final HotToolAdapter host;

   public SpaceCleanClickListener(HotToolAdapter host) {
      this.host = host;
   }

   @Override
   public final void onClick(View view) {
      Activity activity = this.host.activity;
      // Throws before the intent is built if the host has no activity.
      Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
      Intent intent = (new Intent(activity, SpaceCleanActivity.class)).addFlags(603979776);
      Intrinsics.checkNotNullExpressionValue(intent, Strings.decode(""));
      activity.startActivity(intent);
   }
}
