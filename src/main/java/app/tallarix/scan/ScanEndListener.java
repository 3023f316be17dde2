/*
 * Runs when the fade-out after a CPU scan finishes and decides which page comes next. With no
 * scanned nodes it opens the done page with the cooler title and result text; otherwise it opens
 * the detail screen with a boolean extra. Both paths finish the scan activity, but only the detail
 * path saves the scan time.
 */
package app.tallarix.scan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

import lib.text.codec.Strings;
import common.build.generated.outline.MenuHelper;

import com.oh.app.R;
import com.oh.app.modules.tallarix.CpuDetailActivity;
import com.oh.app.modules.tallarix.CpuScanActivity;
import com.oh.app.modules.donepage.DonePageUtils;

public final class ScanEndListener extends AnimatorListenerAdapter {

    public ScanEndListener(CpuScanActivity activity) {
        this.activity = activity;
    }

    public final CpuScanActivity activity;

    @Override
    public void onAnimationEnd(Animator animation) {
        CpuScanActivity activity = this.activity;
        // Nothing is launched unless the activity's started flag is set.
        if (!activity.started) {
            return;
        }
        if (activity.nodes.size() == 0) {
            // Nothing to cool down: go straight to the done page
            DonePageUtils.DoneParam param = new DonePageUtils.DoneParam();
            String title = activity.getString(R.string.cpu_cooler_toolbar_title);
            param.setTitle(title);
            String content = activity.getString(R.string.cpu_result_desc_content);
            MenuHelper.applyContent("", content, param, content);
            param.type = 2;
            DonePageUtils.INSTANCE.startDonePage(activity, param, Strings.of(""));
            activity.finish();
        } else {
            Intent intent = new Intent(activity, CpuDetailActivity.class);
            intent.putExtra(Strings.of(""), true);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.none, R.anim.none);
            activity.finish();
            // Saved only after results are shown, so a scan with no nodes leaves the earlier time,
            // and with it isScanExpired, unchanged.
            CoolerPrefs.setLastScanTime(System.currentTimeMillis());
        }
    }
}
