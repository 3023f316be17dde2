/*
 * A list row for one installed app in the app lock screen, showing its label, its icon and an
 * animated lock badge. The constructor looks up the label once through AppInfoCache, and
 * bindViewHolder draws the row from the current lock state in WifiSecurityPrefs. A click goes to
 * onItemClicked, which debounces, flips the saved state by removing the package from the stored
 * timestamp map or adding it, plays the matching animation and, once that animation ends or is
 * cancelled, tells the stateListener with the package name and a boolean.
 */
package app.applock.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.oh.app.R;

import lib.text.codec.Strings;
import app.lock.monitor.WifiSecurityPrefs;
import app.core.ui.AppInfoCache;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.LinkedHashMap;
import java.util.List;

public final class AppLockItem extends AbstractFlexibleItem {
    public final Context context;
    public final String packageName;
    public final String appLabel;
    /**
     * Time of the last click that was acted on; it starts at 0, so the first click is always
     * accepted.
     */
    public long lastClickTime;
    /**
     * Optional; left null, the state changes still happen but nobody is told.
     */
    public AppLockStateListener stateListener;

    public interface AppLockStateListener {
        void onLockStateChanged(AppLockItem item, String packageName, boolean isLocked);
    }

    public final class AppLockItemViewHolder extends FlexibleViewHolder {
        public final ImageView iconView;
        public final TextView labelView;
        public final AppCompatImageView lockStateView;
        public final LottieAnimationView lottieLockStateView;

        public AppLockItemViewHolder(View view, FlexibleAdapter<?> flexibleAdapter) {
            super(view, flexibleAdapter, false);
            View findViewById = view.findViewById(R.id.iconImageView);
            this.iconView = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.labelTextView);
            this.labelView = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.lockStateView);
            this.lockStateView = (AppCompatImageView) findViewById3;
            View findViewById4 = view.findViewById(R.id.lottieLockStateView);
            this.lottieLockStateView = (LottieAnimationView) findViewById4;
        }
    }

    public AppLockItem(Context context, String str) {
        this.context = context;
        this.packageName = str;
        String appLabelByPackage = AppInfoCache.INSTANCE.getAppLabelByPackage(str);
        // A missing label becomes an empty string so later label comparisons and hashCode never
        // get null.
        this.appLabel = appLabelByPackage == null ? "" : appLabelByPackage;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality: two rows for the same package are different items to the adapter.
        return this == obj;
    }

    @Override
    public int hashCode() {
        int contextHash = this.context.hashCode();
        int packageHash = this.packageName.hashCode() * 31 * contextHash;
        return this.appLabel.hashCode() * 31 * packageHash;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_normal_app_lock_home;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int i, List list) {
        AppLockItemViewHolder appLockItemViewHolder = (AppLockItemViewHolder) viewHolder;
        appLockItemViewHolder.labelView.setText(this.appLabel);
        appLockItemViewHolder.iconView.setImageDrawable(AppInfoCache.INSTANCE.getAppIcon(this.packageName));
        // The animation is picked from the lock state saved in WifiSecurityPrefs, not from any
        // field of this item, so a rebind always follows the stored state.
        if (WifiSecurityPrefs.isLockedApp(this.packageName)) {
            appLockItemViewHolder.lottieLockStateView.setAnimation(Strings.decode(""));
        } else {
            appLockItemViewHolder.lottieLockStateView.setAnimation(Strings.decode(""));
        }
        // Jumps to the last frame so a bound row shows the finished badge for its state without
        // playing the animation.
        appLockItemViewHolder.lottieLockStateView.setProgress(1.0f);
        appLockItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AppLockItem.onItemClicked(AppLockItem.this, appLockItemViewHolder, view);
            }
        });
    }
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new AppLockItemViewHolder(view, flexibleAdapter);
    }

    public static final void onItemClicked(AppLockItem appLockItem, AppLockItemViewHolder appLockItemViewHolder, View view) {
        long currentTimeMillis = System.currentTimeMillis();
        // ignore clicks that come faster than 900 ms apart
        if (currentTimeMillis - appLockItem.lastClickTime < 900) {
            return;
        }
        // Updated only on accepted clicks: clicks at 1000 and 1500 ms give 500 < 900, so the
        // second is ignored; a third at 1950 ms is 950 ms after the accepted one and goes through.
        appLockItem.lastClickTime = currentTimeMillis;
        // Clears listeners added by earlier clicks; without this each click would stack another
        // listener and old ones would also report their state when the new animation finishes.
        appLockItemViewHolder.lottieLockStateView.removeAllAnimatorListeners();
        if (WifiSecurityPrefs.isLockedApp(appLockItem.packageName)) {
            String packageName = appLockItem.packageName;
            // The load, change and save run under the class lock, so another block holding the
            // same lock cannot interleave its own load and save and lose this update.
            synchronized (WifiSecurityPrefs.class) {
                // drop the package from the saved map
                if (packageName.length() != 0) {
                    LinkedHashMap<String, Long> map = WifiSecurityPrefs.loadTimestampMap();
                    // The map is written back only when the package was really present, so no save
                    // happens when nothing changed.
                    if (map.remove(packageName) != null) {
                        WifiSecurityPrefs.saveTimestampMap(map);
                    }
                }
            }
            appLockItemViewHolder.lottieLockStateView.setAnimation(Strings.decode(""));
            appLockItemViewHolder.lottieLockStateView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    AppLockStateListener listener = appLockItem.stateListener;
                    if (listener != null) {
                        // In this branch the listener gets true, whether the animation runs to its
                        // end or is cancelled.
                        listener.onLockStateChanged(appLockItem, appLockItem.packageName, true);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    AppLockStateListener listener = appLockItem.stateListener;
                    if (listener != null) {
                        listener.onLockStateChanged(appLockItem, appLockItem.packageName, true);
                    }
                }
            });
        } else {
            String packageName = appLockItem.packageName;
            synchronized (WifiSecurityPrefs.class) {
                // store the package with the current time
                if (packageName.length() != 0) {
                    LinkedHashMap<String, Long> map = WifiSecurityPrefs.loadTimestampMap();
                    // put replaces any earlier time for the same package, so the map keeps one
                    // entry per package holding the latest time.
                    map.put(packageName, System.currentTimeMillis());
                    WifiSecurityPrefs.saveTimestampMap(map);
                }
            }
            appLockItemViewHolder.lottieLockStateView.setAnimation(Strings.decode(""));
            appLockItemViewHolder.lottieLockStateView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    AppLockStateListener listener = appLockItem.stateListener;
                    if (listener != null) {
                        // In this branch the listener gets false, on both the cancel and the end
                        // callbacks.
                        listener.onLockStateChanged(appLockItem, appLockItem.packageName, false);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    AppLockStateListener listener = appLockItem.stateListener;
                    if (listener != null) {
                        listener.onLockStateChanged(appLockItem, appLockItem.packageName, false);
                    }
                }
            });
        }
        // Playback starts only after the animation and its listener are set, so the listener sees
        // this run's end or cancel.
        appLockItemViewHolder.lottieLockStateView.playAnimation();
    }
}
