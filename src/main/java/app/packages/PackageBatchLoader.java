package app.packages;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Loads facts about many installed apps in one go: which have a launcher entry, their icons and their labels. */
public final class PackageBatchLoader {

    private PackageBatchLoader() {
    }

    /** The apps among the given ones that show in the launcher, by package name. */
    public static Map<String, ApplicationInfo> filterLaunchable(PackageManager packageManager, List<ApplicationInfo> apps) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Set<String> launchable = new HashSet<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            launchable.add(info.activityInfo.packageName);
        }
        Map<String, ApplicationInfo> result = new HashMap<>();
        for (ApplicationInfo app : apps) {
            if (launchable.contains(app.packageName)) {
                result.put(app.packageName, app);
            }
        }
        return result;
    }

    /** Icons of the given packages; a package whose icon can't be had is left out. */
    public static Map<String, Drawable> loadIcons(PackageManager packageManager, List<String> packageNames) {
        Map<String, Drawable> result = new HashMap<>();
        for (String packageName : packageNames) {
            try {
                Drawable icon = packageManager.getApplicationIcon(packageName);
                if (icon != null) {
                    result.put(packageName, icon);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // removed meanwhile
            }
        }
        return result;
    }

    /** Labels of the given apps, by package name. */
    public static Map<String, String> loadLabels(PackageManager packageManager, List<ApplicationInfo> apps) {
        Map<String, String> result = new HashMap<>();
        for (ApplicationInfo app : apps) {
            CharSequence label = packageManager.getApplicationLabel(app);
            result.put(app.packageName, label.toString());
        }
        return result;
    }
}
