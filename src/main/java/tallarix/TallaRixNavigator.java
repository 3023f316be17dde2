/*
 * Chooses where the CPU cooler entry point leads. When ScanResultCache reports notifications
 * disabled, an unexpired scan with at least one result opens the detail screen directly, and any
 * other case starts a new scan. Otherwise a done page opens, with the cooler title and the result
 * description.
 */
package tallarix;

import android.app.Activity;
import android.content.Intent;

import com.oh.app.R;
import com.oh.app.modules.tallarix.CpuDetailActivity;
import com.oh.app.modules.tallarix.CpuScanActivity;
import com.oh.app.modules.donepage.DonePageUtils;

import lib.text.codec.Strings;
import app.tallarix.scan.ScanResultCache;

import kotlin.jvm.internal.Intrinsics;

public final class TallaRixNavigator {
   public static final TallaRixNavigator INSTANCE = new TallaRixNavigator();

   public final void navigate(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
      Intent intent;
      if (ScanResultCache.isNotifyDisabled()) {
         // For example, an unexpired scan with zero results falls through to the scan screen, as
         // does any expired scan.
         if (!ScanResultCache.isScanExpired()) {
            if (ScanResultCache.scanResults.size() > 0) {
               intent = new Intent(activity, CpuDetailActivity.class);
               // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
               activity.startActivity(intent.addFlags(603979776));
               return;
            }
         }

         intent = new Intent(activity, CpuScanActivity.class);
         activity.startActivity(intent.addFlags(603979776));
      } else {
         DonePageUtils.DoneParam param = new DonePageUtils.DoneParam();
         String title = activity.getString(R.string.cpu_cooler_toolbar_title);
         Intrinsics.checkNotNullExpressionValue(title, Strings.decode(""));
         param.setTitle(title);
         String content = activity.getString(R.string.cpu_result_desc_content);
         f.b.a.a.OutlinedCode.setDesc("", content, param, content);
         DonePageUtils.INSTANCE.openDonePagePreActivity(activity, param, Strings.decode(""));
      }

   }
}
