/*
 * Three public entry points all lead to update(task, context, parts, reporter), which uses bit
 * flags to choose the work. The APP part gets package info from the request entry, or parses the
 * archive at the entry's path. It then writes version code, label and a first-signer certificate
 * digest back onto that entry, and rebuilds the task's process. The VERDICT part copies engine
 * type and signature texts into the task's result fields and may resolve a file type. Fields that
 * are already set on the entry are kept, so repeated calls skip the label and certificate work.
 */
package com.cyroza.engine.scan.engine.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.cyroza.engine.crypto.DigestHelper;
import com.cyroza.engine.scan.AppEntry;
import com.cyroza.engine.scan.AppProcess;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.app.config.policy.ScanReporter;
import com.cyroza.engine.util.PackageUtils;

// Fills a scanned item with what its listeners and records need: the app it belongs to and the verdict texts.
public final class JobUpdater {
    /**
     * Bit flags that callers combine with |, so APP | VERDICT is 3 and asks for both parts.
     */
    public static final int APP = 1;
    public static final int VERDICT = 2;

    private JobUpdater() {
    }

    /**
     * Same work as updateTask, which only takes its arguments in another order; both parts are
     * filled.
     */
    public static boolean update(ScanTask task, Context context, ScanReporter reporter) {
        return update(task, context, APP | VERDICT, reporter);
    }

    public static boolean updateTask(Context context, ScanTask task, ScanReporter reporter) {
        return update(task, context, APP | VERDICT, reporter);
    }

    /**
     * Fills the app part only, so the verdict fields are left as they are.
     */
    public static boolean fillTask(ScanTask task, Context context, ScanReporter reporter) {
        return update(task, context, APP, reporter);
    }

    // parts: APP and/or VERDICT. True when the item's app could be read.
    public static boolean update(ScanTask task, Context context, int parts, ScanReporter reporter) {
        // A null task returns false without touching anything.
        if (task == null) {
            return false;
        }
        boolean found = false;
        // found stays false unless APP is asked for, so a VERDICT-only call returns false even
        // when the app could be read.
        if ((parts & APP) != 0) {
            found = fillApp(task, context);
        }
        if ((parts & VERDICT) != 0) {
            // engineType is refreshed before it is read; a negative type becomes virusType 0, so
            // -1 gives 0 and 3 stays 3.
            task.updateEngineType();
            task.virusType = task.engineType < 0 ? 0 : task.engineType;
            task.avlNameResult = task.signature;
            task.avlDescriptionResult = task.signatureResult;
            // This only happens when the reporter has flag 4 and no type is set yet; the type
            // comes from versionName, which fillApp also treats as the file path.
            if (reporter != null && reporter.hasFlag(4) && TextUtils.isEmpty(task.detectedType)) {
                task.detectedType = FileTypeResolver.resolveType(task.request.versionName);
            }
        }
        return found;
    }

    private static boolean fillApp(ScanTask task, Context context) {
        AppEntry entry = task.request;
        String path = entry.versionName;
        PackageInfo info = entry.getPackageInfo();
        // The archive is parsed only when the entry has no info, a context exists and the path is
        // non-empty; the result is stored on the entry so later calls reuse it.
        if (info == null && context != null && !TextUtils.isEmpty(path)) {
            info = PackageUtils.getArchiveInfo(context, path, PackageManager.GET_SIGNATURES);
            if (info != null) {
                entry.setPackageInfo(info);
            }
        }
        if (info != null) {
            entry.versionCode = PackageUtils.getVersionCode(info);
            ApplicationInfo app = info.applicationInfo;
            // The label is looked up only while it is empty; the archive path fills sourceDir when
            // the info carries none, giving the lookup a file to load from.
            if (app != null && TextUtils.isEmpty(entry.getLabel()) && context != null) {
                if (app.sourceDir == null) {
                    app.sourceDir = path;
                    app.publicSourceDir = path;
                }
                entry.setLabel(PackageUtils.getAppLabel(context, app));
            }
            // Only the first signer counts; with no signers the certificate stays empty.
            if (TextUtils.isEmpty(entry.certificate)) {
                Signature[] signers = PackageUtils.getSigners(info);
                if (signers != null && signers.length > 0) {
                    entry.certificate = DigestHelper.digestBytes(signers[0].toByteArray());
                }
            }
        }
        // The path becomes apkPath even when no package info was found.
        if (TextUtils.isEmpty(entry.apkPath)) {
            entry.apkPath = path;
        }
        // The process is built after every fill above, so it sees the updated entry.
        task.process = AppProcess.of(entry);
        return info != null;
    }
}
