/*
 * Finds non-system apps other than this one and tries to kill them. getRunningApps builds
 * RunningApp entries in one of two ways. From SDK 24 it uses installed-app metadata. Below that it
 * merges scanned processes per package, with their pids and resident memory. Both paths then drop
 * packages found in StringSetStore.ignoredPackages. killApp takes one such entry and tries, in
 * turn, a background kill, a reflective ActivityManager call and per-pid kills.
 */
package memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.oh.memory.process.models.AndroidAppProcess;
import com.oh.memory.process.models.Statm;

import app.storage.StringSetStore;
import app.support.util.text.MenuHelper;
import lib.text.codec.Strings;
import f.n.h.b.a.AppContext;
import memory.process.ProcessScanner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RunningAppManager {

    public static final String label = Strings.decode("");

    public static List<RunningApp> getRunningApps() {
        List<RunningApp> results = new ArrayList<>();
        // From SDK 24 the list comes from installed packages, not live processes, so these entries
        // have no pids and zero residentMemory.
        if (Build.VERSION.SDK_INT >= 24) {
            Context context = AppContext.getContext();
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> infoList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo info : infoList) {
                if (TextUtils.equals(info.packageName, context.getPackageName())) {
                    continue;
                }
                if (TextUtils.isEmpty(info.packageName)) {
                    continue;
                }

                // An app is skipped if either the system flag or the stopped flag is set.
                if ((info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_STOPPED)) != 0) {
                    continue;
                }
                RunningApp app = new RunningApp(info.packageName, 0);
                results.add(app);
            }
        } else {
            List<AndroidAppProcess> processList = ProcessScanner.listProcesses();
            for (AndroidAppProcess process : processList) {
                try {
                    // The package name is the part of process.name before the first match of the
                    // decoded split pattern.
                    String packageName = process.name.split(Strings.decode(""))[0];
                    if (TextUtils.equals(packageName, AppContext.getContext().getPackageName())) {
                        continue;
                    }

                    boolean isSystemApp = false;
                    PackageManager pm = AppContext.getContext().getPackageManager();
                    try {
                        // If the package cannot be found, isSystemApp stays false and the process
                        // is kept.
                        ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                        isSystemApp = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    if (isSystemApp) {
                        continue;
                    }

                    RunningApp t = null;
                    // This linear search merges processes of the same package, so two processes of
                    // one package give one entry holding both pids and the sum of their resident
                    // sizes.
                    for (RunningApp runningApp : results) {
                        if (TextUtils.equals(packageName, runningApp.packageName)) {
                            t = runningApp;
                            break;
                        }
                    }
                    if (t == null) {
                        t = new RunningApp(packageName, process.uid);
                        results.add(t);
                    }

                    // The pid is recorded before Statm is read, so if that read throws, the entry
                    // keeps the pid but gains no memory.
                    t.pids.add(process.pid);
                    Statm statm = null;
                    statm = Statm.get(process.pid);
                    t.residentMemory += statm.getResidentSetSize();

                    Strings.decode("");
                    Strings.decode("");
                    Strings.decode("");
                    String size = Formatter.formatFileSize(AppContext.getContext(), statm.getResidentSetSize());
                } catch (Exception e) {
                    e.printStackTrace();
                    MenuHelper.appendThrowable("", new StringBuilder(), e);
                }
            }
        }
        // Apps on the boost ignore list are left running
        for (Iterator<RunningApp> it = results.iterator(); it.hasNext(); ) {
            // Removing through the iterator avoids ConcurrentModificationException while filtering
            // the results of either path.
            if (StringSetStore.ignoredPackages.contains(it.next().packageName)) {
                it.remove();
            }
        }
        return results;
    }

    public static void killApp(RunningApp t) {
        Context context = AppContext.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Strings.decode(""));
        if (am == null) return;
        // Each kill attempt has its own try block, so one failing does not stop the later ones.
        try {
            am.killBackgroundProcesses(t.packageName);
        } catch (Exception e) {
            e.printStackTrace();
            String msg = Strings.decode("") + t.packageName + Strings.decode("") + e;
        }

        try {
            // getDeclaredMethod finds only methods declared on the manager's runtime class, not
            // inherited ones, and setAccessible lets a non-public one be invoked.
            Method method = am.getClass().getDeclaredMethod(Strings.decode(""), String.class);
            method.setAccessible(true);
            method.invoke(am, t.packageName);
        } catch (Exception e) {
            e.printStackTrace();
            String msg = Strings.decode("") + t.packageName + Strings.decode("") + e;
        }

        for (int pid : t.pids) {
            // Non-positive pids are skipped, and entries from the SDK 24 path have an empty pid
            // list, so this loop does nothing for them.
            if (pid <= 0) continue;
            try {
                android.os.Process.killProcess(pid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
