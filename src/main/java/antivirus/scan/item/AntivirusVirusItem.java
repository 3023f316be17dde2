/*
 * Backs one list row for a detected app, identified by its package name. bindViewHolder fills the
 * row with the cached app icon, a red title, the name, the date and the description, and attaches
 * three click handlers. The process button starts an intent for the package through ScanDoneUtils.
 * The trust button saves the package in ScanPrefs and slides the row out, after which onRemove
 * receives the item and an optional extra callback runs. The description header toggles a
 * more-info panel through the collapsed flag, and isInstalled checks whether the package is
 * currently present on the device.
 */
package antivirus.scan.item;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import app.core.framework.analytics.Analytics;
import f.n.h.b.a.BaseActivity;
import lib.text.codec.Strings;
import app.core.main.anim.CubicBezierInterpolator;
import app.antivirus.scan.ScanPrefs;
import app.antivirus.scan.ScanDoneUtils;
import app.core.ui.AppInfoCache;
import app.toolkit.android.view.ext.ViewExtensions;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import kotlin.Unit;

import java.util.HashMap;
import java.util.List;

public final class AntivirusVirusItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem {
    public final BaseActivity activity;

    public kotlin.jvm.functions.Function0<Unit> onRemoved;
    /**
     * Set to true by onProcessClick; not read anywhere in this class.
     */
    public boolean expanded;
    /**
     * Starts as true in the constructor; onToggleDetailsClick flips it on every tap and uses its
     * current value to decide whether to hide or show the more-info panel.
     */
    public boolean collapsed;
    public final String name;
    public final String packageName;
    public final String description;

    /**
     * Receives this item once the slide-out animation finishes.
     */
    public final kotlin.jvm.functions.Function1<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<?>, Unit> onRemove;
    public final String date;

    /**
     * Holder from the latest bind.
     */
    public ViewHolder boundHolder;
    public final CharSequence title;

    @Override
    public boolean equals(Object o) {
        // Identity equality; hashCode stays consistent with it because an object always equals
        // itself.
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_antivirus_virus;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter e) {
        return new ViewHolder(view, e);
    }

    /**
     * Marks the item and asks ScanDoneUtils to start an intent for the package, then logs an
     * analytics event.
     */
    public static final void onProcessClick(AntivirusVirusItem item, View view) {
        item.expanded = true;
        ScanDoneUtils.tryStartIntent(item.activity, item.packageName);
        Analytics.logEvent(Strings.decode(""), null);
    }

    /**
     * The package is saved to ScanPrefs before the animation starts, so it is recorded even if the
     * row never finishes sliding out. The null callback means only onRemove runs at the end.
     */
    public static final void onIgnoreClick(AntivirusVirusItem item, ViewHolder holder, View view) {
        ScanPrefs.addItem(item.packageName);
        item.animateRemoval(holder, null);
        Analytics.logEvent(Strings.decode(""), null);
    }

    /**
     * onRemove always runs first; the extra callback is optional and is skipped when null, as it
     * is for the trust button.
     */
    public static final void onRemoveAnimationEnd(AntivirusVirusItem item, kotlin.jvm.functions.Function0 onRemoved) {
        item.onRemove.invoke(item);
        if (onRemoved != null) {
            onRemoved.invoke();
        }
    }

    /**
     * While collapsed is true, a tap sets the header padding, swaps the two text colours, shows
     * the up arrow and hides the panel, then clears the flag. The next tap reverses every step and
     * sets the flag again.
     */
    public static final void onToggleDetailsClick(AntivirusVirusItem item, ViewHolder holder, View view) {
        if (item.collapsed) {
            // The dp values are converted to pixels, so the inset looks the same size on screens
            // of any density.
            holder.descTitleContainer.setPadding(ViewExtensions.dpToPx(12.7f), 0, ViewExtensions.dpToPx(14.7f), 0);
            item.collapsed = false;
            TextView view3 = holder.descTitleView;
            view3.setTextColor(view3.getResources().getColor(R.color.grey_87_transparent));
            holder.descContentView.setTextColor(holder.descTitleView.getResources().getColor(R.color.grey_54_transparent));
            holder.arrowView.setImageResource(R.drawable.svg_arrow_up);
            // 8 is View.GONE, so the hidden panel takes up no space and the row shrinks.
            holder.moreInfoContainer.setVisibility(8);
            return;
        }
        holder.descTitleContainer.setPadding(0, 0, 0, 0);
        item.collapsed = true;
        TextView view2 = holder.descTitleView;
        view2.setTextColor(view2.getResources().getColor(R.color.grey_54_transparent));
        holder.descContentView.setTextColor(holder.descTitleView.getResources().getColor(R.color.grey_87_transparent));
        holder.arrowView.setImageResource(R.drawable.svg_arrow_down);
        // 0 is View.VISIBLE; the panel shows again and the row grows to fit it.
        holder.moreInfoContainer.setVisibility(0);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter eVar, RecyclerView.ViewHolder viewHolder, int i, List list) {
        ViewHolder holder = (ViewHolder) viewHolder;
        boundHolder = holder;
        // The icon is looked up by package name in the shared AppInfoCache on every bind.
        holder.icon.setImageDrawable(AppInfoCache.INSTANCE.getAppIcon(packageName));
        holder.titleView.setText(title);
        TextView textView = holder.titleView;
        textView.setTextColor(textView.getResources().getColor(R.color.primary_red_top));
        holder.processButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AntivirusVirusItem.onProcessClick(AntivirusVirusItem.this, view);
            }
        });
        // Visibility 0 is View.VISIBLE, and a height of -2 is LayoutParams.WRAP_CONTENT. Together
        // they reset a recycled row to show its description and size itself to its content.
        holder.descContainer.setVisibility(0);
        holder.rootView.getLayoutParams().height = -2;
        // Clears any slide-out offset a recycled holder kept from an earlier removal animation.
        holder.itemView.setTranslationX(0.0f);
        holder.nameView.setText(name);
        holder.dateView.setText(date);
        holder.addTrustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AntivirusVirusItem.onIgnoreClick(AntivirusVirusItem.this, holder, view);
            }
        });
        // With an empty description, setText is skipped and the view keeps whatever text it
        // already holds.
        if (description.length() > 0) {
            holder.descContentView.setText(description);
        }
        // The handlers capture both this item and this holder, so the toggle and the trust action
        // act on the row that was just bound.
        holder.descTitleContainer.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                AntivirusVirusItem.onToggleDetailsClick(AntivirusVirusItem.this, holder, view);
            }
        });
    }

    /**
     * Builds a fresh map keyed by package name and checks whether this item's package is among the
     * keys; copying keeps the cache's own map unchanged.
     */
    public final boolean isInstalled() {
        AppInfoCache apps = AppInfoCache.INSTANCE;
        HashMap hashMap = new HashMap();
        // Use the cached list once loading has finished, otherwise query the installed applications.
        if (AppInfoCache.loadLatch.getCount() == 0) {
            hashMap.putAll(AppInfoCache.installedApps);
        } else {
            for (ApplicationInfo applicationInfo : apps.getInstalledApplications()) {
                String packageName2 = applicationInfo.packageName;
                hashMap.put(packageName2, applicationInfo);
            }
        }
        return hashMap.keySet().contains(packageName);
    }

    /**
     * The row slides left by its full width over 500 ms. onRemoveAnimationEnd runs only when the
     * animation ends, and it passes function0 on as the extra callback.
     */
    public final void animateRemoval(ViewHolder holder, kotlin.jvm.functions.Function0<Unit> function0) {
        ViewCompat.animate(holder.itemView).translationX(-holder.itemView.getWidth()).setDuration(500).setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f)).withEndAction(new Runnable() {
            @Override
            public final void run() {
                AntivirusVirusItem.onRemoveAnimationEnd(AntivirusVirusItem.this, function0);
            }
        }).start();
    }

    @Override
    public int hashCode() {
        // Combines the package hash and the title hash with the usual factor of 31, for example 31
        // * h(packageName) + h(title).
        return (packageName.hashCode() * 31) + title.hashCode();
    }

    /**
     * collapsed starts as true, so the first toggle tap takes the hiding branch.
     */
    public AntivirusVirusItem(BaseActivity baseActivity, String packageName, CharSequence title, String name, String desc, String date, kotlin.jvm.functions.Function1<? super eu.davidea.flexibleadapter.items.AbstractFlexibleItem<?>, Unit> onRemove) {
        super();
        this.activity = baseActivity;
        this.collapsed = true;
        this.packageName = packageName;

        this.title = title;
        this.name = name;
        this.description = desc;
        this.date = date;
        this.onRemove = (kotlin.jvm.functions.Function1<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<?>, Unit>) (kotlin.jvm.functions.Function1) onRemove;
    }

    /**
     * Looks up every child view once when the holder is created, so bindViewHolder never has to
     * call findViewById again.
     */
    public static final class ViewHolder extends FlexibleViewHolder {
        public final ImageView icon;
        public final Button processButton;

        public final ConstraintLayout descContainer;

        public final LinearLayout descTitleContainer;
        public final TextView titleView;
        public final TextView nameView;
        public final ConstraintLayout rootView;
        public final TextView descTitleView;
        public final TextView descContentView;
        public final TextView dateView;
        public final AppCompatImageView arrowView;
        public final ConstraintLayout moreInfoContainer;
        public final TextView dateView2Placeholder = null;
        public final Button addTrustButton;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            AppCompatImageView imageView = view.findViewById(R.id.iconImageView);
            this.icon = imageView;
            ConstraintLayout constraintLayout = view.findViewById(R.id.antivirusItemRootView);
            this.rootView = constraintLayout;
            TextView textView = view.findViewById(R.id.title);
            this.titleView = textView;
            Button button = view.findViewById(R.id.processButton);
            this.processButton = button;
            ConstraintLayout constraintLayout2 = view.findViewById(R.id.virusDescContainer);
            this.descContainer = constraintLayout2;
            LinearLayout linearLayout = view.findViewById(R.id.virusDescTitleContainer);
            this.descTitleContainer = linearLayout;
            TextView textView2 = view.findViewById(R.id.virusDescTitle);
            this.descTitleView = textView2;
            TextView textView3 = view.findViewById(R.id.virusDescContent);
            this.descContentView = textView3;
            AppCompatImageView imageView2 = view.findViewById(R.id.arrowImageView);
            this.arrowView = imageView2;
            ConstraintLayout constraintLayout3 = view.findViewById(R.id.virusMoreInfoContainer);
            this.moreInfoContainer = constraintLayout3;
            TextView textView4 = view.findViewById(R.id.virusNameContent);
            this.nameView = textView4;
            TextView textView5 = view.findViewById(R.id.virusDateContent);
            this.dateView = textView5;
            Button button2 = view.findViewById(R.id.addTrustButton);
            this.addTrustButton = button2;
        }
    }
}
