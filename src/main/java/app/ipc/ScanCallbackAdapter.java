/*
 * Receives scan engine events, keeps per-run tallies and forwards each stage to an optional
 * RiskCallback. scanStart resets the counters, list and start time, so a run must begin there;
 * scanSingleEnd counts each app and keeps those with a positive danger level. scanFinished and
 * scanStop both build a timing summary through reportSummary, then hand over the collected apps or
 * just ping. Each callback call is skipped when the callback is null.
 */
package app.ipc;

import lib.text.codec.Strings;
import app.scan.report.ReportBuilder;

import com.cyroza.engine.AVLAppInfo;
import com.cyroza.engine.AVLScanListener;
import com.example.libsecurity.OHAVLAppInfo;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ScanCallbackAdapter implements AVLScanListener {
    public final RiskCallback callback;
    /**
     * Apps from the current run whose danger level is above zero, wrapped as OHAVLAppInfo; cleared
     * at the next scanStart.
     */
    public final ArrayList<OHAVLAppInfo> dangerousApps = new ArrayList<>();
    public int dangerCount;
    public int scannedCount;
    /**
     * Wall-clock start of the run, set in scanStart; reportSummary measures elapsed time from it.
     */
    public long startTime;

    public ScanCallbackAdapter(RiskCallback riskCallback) {
        this.callback = riskCallback;
    }

    public final void reportSummary(boolean completed) {
        long cost = System.currentTimeMillis() - this.startTime;
        int count = this.scannedCount;
        // Average milliseconds per scanned app, with a zero count giving 0 instead of dividing by
        // zero; e.g. 1000 ms over 3 apps gives 333 by integer division.
        long average = count > 0 ? cost / ((long) count) : 0L;
        ReportBuilder builder = new ReportBuilder();
        // The completed flag picks the heading, telling a finished run from a stopped one.
        builder.appendLine(Strings.decode(completed ? "" : ""));
        builder.appendField(Strings.decode(""), (Object) Long.valueOf(cost));
        // Written as text, e.g. 2 risky apps out of 40 scanned gives "2/40".
        builder.appendField(Strings.decode(""), (Object) (this.dangerCount + "/" + this.scannedCount));
        builder.appendField(Strings.decode(""), (Object) Long.valueOf(average));
        Strings.decode("");
        Intrinsics.stringPlus(Strings.decode(completed ? "" : ""), builder);
    }

    @Override
    public void onCrash() {
        Strings.decode("");
        Strings.decode("");
        RiskCallback riskCallback = this.callback;
        if (riskCallback != null) {
            riskCallback.onCrash();
        }
    }

    @Override
    public void scanCount(int i) {
        Strings.decode("");
        Intrinsics.stringPlus(Strings.decode(""), i);
    }

    @Override
    public void scanFinished() {
        reportSummary(true);
        RiskCallback riskCallback = this.callback;
        if (riskCallback != null) {
            // This is the same list object that the next scanStart clears.
            riskCallback.scanApps(this.dangerousApps);
        }
    }

    @Override
    public void scanSingleEnd(AVLAppInfo info) {
        Intrinsics.checkNotNullParameter(info, Strings.decode(""));
        ReportBuilder builder = new ReportBuilder();
        builder.appendLine(Strings.decode(""));
        builder.appendField(Strings.decode(""), (Object) Integer.valueOf(info.getDangerLevel()));
        String virusName = info.getVirusName();
        // Null fields are replaced by a fallback string, because appendField rejects null values.
        builder.appendField(Strings.decode(""), (Object) (virusName != null ? virusName : Strings.decode("")));
        String virusDescription = info.getVirusDescription();
        builder.appendField(Strings.decode(""), (Object) (virusDescription != null ? virusDescription : Strings.decode("")));
        String packageName = info.getPackageName();
        builder.appendField(Strings.decode(""), (Object) (packageName != null ? packageName : Strings.decode("")));
        String appName = info.getAppName();
        builder.appendField(Strings.decode(""), (Object) (appName != null ? appName : Strings.decode("")));
        String path = info.getPath();
        builder.appendField(Strings.decode(""), (Object) (path != null ? path : Strings.decode("")));
        Strings.decode("");
        Intrinsics.stringPlus(Strings.decode(""), builder);
        // Only a positive danger level counts as risky; scannedCount grows for every finished app
        // either way.
        if (info.getDangerLevel() > 0) {
            this.dangerCount += 1;
            this.dangerousApps.add(new OHAVLAppInfo(info));
        }
        this.scannedCount += 1;
    }

    @Override
    public void scanSingleIng(String appName, String packageName, String path) {
        Intrinsics.checkNotNullParameter(appName, Strings.decode(""));
        Intrinsics.checkNotNullParameter(packageName, Strings.decode(""));
        Intrinsics.checkNotNullParameter(path, Strings.decode(""));
        ReportBuilder builder = new ReportBuilder();
        builder.appendLine(Strings.decode(""));
        builder.appendField(Strings.decode(""), (Object) appName);
        builder.appendField(Strings.decode(""), (Object) packageName);
        builder.appendField(Strings.decode(""), (Object) path);
        Strings.decode("");
        Intrinsics.stringPlus(Strings.decode(""), builder);
        RiskCallback riskCallback = this.callback;
        if (riskCallback != null) {
            // Each app is reported with its package, name and path as it starts scanning, before
            // any result for it is known.
            riskCallback.reportViolation(packageName, appName, path);
        }
    }

    @Override
    public void scanStart() {
        Strings.decode("");
        Strings.decode("");
        this.scannedCount = 0;
        this.dangerCount = 0;
        this.dangerousApps.clear();
        this.startTime = System.currentTimeMillis();
        RiskCallback riskCallback = this.callback;
        if (riskCallback != null) {
            riskCallback.requestStatus();
        }
    }

    @Override
    public void scanStop() {
        reportSummary(false);
        RiskCallback riskCallback = this.callback;
        if (riskCallback != null) {
            // A stopped run sends no app list; the callback only gets ping.
            riskCallback.ping();
        }
    }
}
