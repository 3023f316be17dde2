/*
 * Runs the activity's result navigation; it is posted as the end action of the sub-scan view's
 * fade-out.
 */
package app.antivirus.scan;

import com.oh.app.modules.antivirus.AntiVirusScanActivity;

public final class ScanFinishRunnable implements Runnable {
    public final AntiVirusScanActivity activity;

    public ScanFinishRunnable(AntiVirusScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AntiVirusScanActivity.navigateToResult(activity);
    }
}
