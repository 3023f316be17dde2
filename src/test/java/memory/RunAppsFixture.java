package memory;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;

import app.core.ui.AppInfoCache;
import app.home.hottool.MainTopItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;

import static org.robolectric.Shadows.shadowOf;

/** Apps made for a test run in Robolectric's package manager: what the boost and the CPU cooler see running. */
public final class RunAppsFixture {

    private RunAppsFixture() {
    }

    /** A user app with a launcher activity, also told to the app-info cache as a newly added package. */
    public static ApplicationInfo install(String packageName, String label) {
        return install(packageName, label, 0);
    }

    public static ApplicationInfo install(String packageName, String label, int flags) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ShadowPackageManager spm = shadowOf(pm);
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        info.flags = flags;
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.applicationInfo = info;
        spm.installPackage(pi);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        spm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(main, filter);
        try {
            ApplicationInfo installed = pm.getApplicationInfo(packageName, 0);
            AppInfoCache.INSTANCE.cacheAppInfo(AppInfoCache.INSTANCE, installed);
            return installed;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The home screen's top buttons (boost, CPU cooler...) as the home list binds them for the activity. */
    public static View homeButtons(Activity activity) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new FlexibleAdapter<>(Collections.singletonList(new MainTopItem(activity))));
        activity.setContentView(list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }
}
