/*
 * One app row in the battery-saver advice list, shown as a close-app row (type 0) or a running-app
 * row (type 1), each with its own layout. Binding loads the app's icon and label from
 * AppInfoCache, falls back to the package name when no label is found, and copies the checked flag
 * onto the row's checkbox. A tap on that checkbox flips checked and calls onChanged.
 * AdviceHeaderItem reads these same checked flags to draw its three-state box and to collect
 * selected packages.
 */
package app.batterysaver.advice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.view.CheckBoxLargeView;

import app.core.ui.AppInfoCache;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.List;
import java.util.Objects;

public final class AdviceItem extends AbstractFlexibleItem {
    public final Context context;
    public final String packageName;
    public final Function0<Unit> onChanged;
    /**
     * Also returned as the RecyclerView view type, so rows of the two layouts are never recycled
     * into each other.
     */
    public final int type;
    /**
     * Built once per item and reattached on every bind, so rebinding creates no new listener
     * objects.
     */
    public final View.OnClickListener clickListener;
    /**
     * Mutable selection state: toggleChecked and the header's select-all tap write it, and each
     * bind reads it.
     */
    public boolean checked;

    public AdviceItem(
            int type, Context context, String str, boolean z, Function0<Unit> function0) {
        super();
        this.type = type;
        this.context = context;
        this.packageName = str;
        this.onChanged = function0;
        this.checked = z;
        this.clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                toggleChecked(AdviceItem.this);
            }
        };
    }

    /**
     * Flips the flag before notifying, so onChanged already sees the new value; the checkbox view
     * is not touched here, since bind is what copies checked onto it.
     */
    public static final void toggleChecked(AdviceItem adviceItem) {
        adviceItem.checked = !adviceItem.checked;
        adviceItem.onChanged.invoke();
    }

    @Override
    public int getItemViewType() {
        return this.type;
    }

    @Override
    public int hashCode() {
        // Mixes only context and package name; checked is left out, so toggling does not change
        // the hash.
        return ((this.context.hashCode() * 31) + this.packageName.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public int getLayoutRes() {
        // Any type other than 0 gets the running-app layout, but bind fills views only for types 0
        // and 1.
        if (this.type == 0) {
            return R.layout.item_battery_saver_advice_close_app;
        }
        return R.layout.item_battery_saver_advice_running_app;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new AdviceViewHolder(view, flexibleAdapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int i, List list) {
        AdviceViewHolder adviceViewHolder = (AdviceViewHolder) viewHolder;
        if (this.type == 0) {
            ImageView imageView = adviceViewHolder.closeIconView;
            // Icon views are optional and skipped when the layout lacks them; the name and
            // checkbox below are required and throw NullPointerException if absent.
            if (imageView != null) {
                imageView.setImageDrawable(AppInfoCache.INSTANCE.getAppIcon(this.packageName));
            }
            TextView textView = adviceViewHolder.closeAppNameView;
            Objects.requireNonNull(textView);
            String appLabelByPackage = AppInfoCache.INSTANCE.getAppLabelByPackage(this.packageName);
            // With no cached label, the raw package name is shown instead.
            if (appLabelByPackage == null) {
                appLabelByPackage = this.packageName;
            }
            textView.setText(appLabelByPackage);
            CheckBoxLargeView checkBoxLargeView = adviceViewHolder.closeCheckbox;
            Objects.requireNonNull(checkBoxLargeView);
            checkBoxLargeView.setChecked(this.checked);
            adviceViewHolder.closeCheckbox.setOnClickListener(this.clickListener);
        }
        // A separate if rather than else, but since type is fixed at construction only one branch
        // runs for a given item.
        if (this.type == 1) {
            AppCompatImageView appCompatImageView = adviceViewHolder.runningIconView;
            if (appCompatImageView != null) {
                appCompatImageView.setImageDrawable(AppInfoCache.INSTANCE.getAppIcon(this.packageName));
            }
            TextView textView2 = adviceViewHolder.runningAppNameView;
            Objects.requireNonNull(textView2);
            String appLabelByPackage2 = AppInfoCache.INSTANCE.getAppLabelByPackage(this.packageName);
            if (appLabelByPackage2 == null) {
                appLabelByPackage2 = this.packageName;
            }
            textView2.setText(appLabelByPackage2);
            CheckBoxLargeView checkBoxLargeView2 = adviceViewHolder.runningCheckbox;
            Objects.requireNonNull(checkBoxLargeView2);
            checkBoxLargeView2.setChecked(this.checked);
            adviceViewHolder.runningCheckbox.setOnClickListener(this.clickListener);
        }
    }

    /**
     * Looks up both sets of view ids on every row; ids missing from the inflated layout give null,
     * so bind only checks or requires the fields for its own type.
     */
    public static final class AdviceViewHolder extends FlexibleViewHolder {
        public final TextView closeAppNameView;
        public final CheckBoxLargeView closeCheckbox;
        public final ImageView closeIconView;
        public final TextView runningAppNameView;
        public final AppCompatImageView runningIconView;
        public final CheckBoxLargeView runningCheckbox;

        public AdviceViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter, false);
            // The field is typed ImageView, but the found view is cast to AppCompatImageView, so
            // this id must hold that class or a subclass.
            this.closeIconView = (AppCompatImageView) view.findViewById(R.id.adviceCloseIconImageView);
            this.closeAppNameView = (TextView) view.findViewById(R.id.adviceCloseAppNameTitle);
            this.closeCheckbox = (CheckBoxLargeView) view.findViewById(R.id.adviceCloseCheckbox);
            this.runningAppNameView = (TextView) view.findViewById(R.id.adviceRunningAppNameTitle);
            this.runningIconView = (AppCompatImageView) view.findViewById(R.id.adviceRunningIconImageView);
            this.runningCheckbox = (CheckBoxLargeView) view.findViewById(R.id.adviceRunningCheckbox);
        }
    }
}
