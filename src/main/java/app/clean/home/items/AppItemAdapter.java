/*
 * Represents one card in a FlexibleAdapter list that sums up the storage used by installed apps.
 * The caller fills apps and totalSize, switches loading and then rebinds. Once loading is false,
 * bindViewHolder shows the header, describes the first app in apps and shows icons for up to six
 * apps, which it looks up through PackageManager. Tapping the card opens AppManagerActivity.
 * AppItemHolder looks up the card's views once, so each bind only sets values.
 */
package app.clean.home.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.oh.app.R;
import com.oh.app.modules.appmanager.AppManagerActivity;
import com.oh.clean.data.AppStorageInfo;

import app.util.SizeFormatter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class AppItemAdapter extends AbstractFlexibleItem<AppItemAdapter.AppItemHolder> {

    public final Context context;
    public final String title;
    public final int iconRes;
    /**
     * Apps shown by the card, read in list order: index 0 feeds the description and indexes 0 to 5
     * feed the preview icons.
     */
    public final ArrayList<AppStorageInfo> apps = new ArrayList<>();
    /**
     * While true, binding shows only the progress bar and returns before the description and
     * preview icons are set.
     */
    public boolean loading;
    public long totalSize;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this item, and that thread must have one.
     */
    public final Handler handler = new Handler();

    public AppItemAdapter(Context context, String title, int iconRes) {
        this.context = context;
        this.title = title;
        this.iconRes = iconRes;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is identity, so two cards with the same title and apps are still separate items
        // to the adapter.
        return this == o;
    }

    @Override
    public int hashCode() {
        // The hash is built from mutable fields, so it changes as apps or totalSize change; equal
        // items are the same object and so still hash alike.
        int result = context.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + Long.valueOf(totalSize).hashCode();
        result = 31 * result + apps.hashCode();
        result = 31 * result + handler.hashCode();
        return result;
    }

    @Override
    public AppItemHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new AppItemHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, AppItemHolder holder, int position, List payloads) {
        holder.iconView.setImageResource(iconRes);

        holder.titleView.setText(title);
        holder.sizeView.setText(SizeFormatter.Companion.format(totalSize, true));
        // A zero total is drawn in the muted color and any positive total in the highlighted one.
        holder.sizeView.setTextColor(ContextCompat.getColor(context,
                totalSize == 0 ? R.color.black_36_transparent : R.color.space_size_label_positive));

        holder.itemView.setOnClickListener(v -> openAppManager());

        // While loading, the early return leaves the description and preview icons as an earlier
        // bind set them.
        if (!loading) {
            holder.previewContainer.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.previewContainer.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            return;
        }
        if (apps.size() > 0) {
            AppStorageInfo app = apps.get(0);
            // Adds the app, cache and data sizes of the first app, then removes any space from the
            // formatted size before it goes into the sentence.
            holder.descView.setText(context.getString(R.string.space_description_for_app,
                    app.appName, SizeFormatter.Companion.format(app.appSize + app.cacheSize + app.dataSize, true).replace(" ", "")));
        } else {
            holder.descView.setText("");
        }

        // Fills min(6, apps.size()) slots: with three apps only slots 0 to 2 are set, and with
        // none the loop body never runs.
        for (int i = 0; i < holder.previewViews.size(); i++) {
            if (i >= apps.size()) {
                break;
            }
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = null;
            try {
                ai = pm.getApplicationInfo(apps.get(i).packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException ignored) {
                // App removed since the scan: no icon to show
                continue;
            }
            Drawable drawable = ai.loadIcon(pm);
            holder.previewViews.get(i).setImageDrawable(drawable);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.space_clean_home_app_item;
    }

    private void openAppManager() {
        Intent intent = new Intent(context, AppManagerActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an AppManagerActivity already in the task and clears
        // the activities above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs NEW_TASK or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static final class AppItemHolder extends FlexibleViewHolder {

        public final AppCompatImageView iconView;
        public final TextView titleView;
        public final TextView sizeView;
        public final TextView descView;
        /**
         * Six preview slots in layout order, so slot i shows the icon of apps.get(i).
         */
        public final ArrayList<AppCompatImageView> previewViews;
        public final View previewContainer;
        public final View progressBar;

        public AppItemHolder(@NonNull View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            iconView = view.findViewById(R.id.icon_image_view);
            titleView = view.findViewById(R.id.title_label);
            sizeView = view.findViewById(R.id.size_label);
            descView = view.findViewById(R.id.desc_label);
            previewContainer = view.findViewById(R.id.preview_image_container);
            progressBar = view.findViewById(com.oh.ad.sub.app.R.id.progress_bar);

            previewViews = new ArrayList<>(6);
            previewViews.add(view.findViewById(R.id.preview_image_view_1));
            previewViews.add(view.findViewById(R.id.preview_image_view_2));
            previewViews.add(view.findViewById(R.id.preview_image_view_3));
            previewViews.add(view.findViewById(R.id.preview_image_view_4));
            previewViews.add(view.findViewById(R.id.preview_image_view_5));
            previewViews.add(view.findViewById(R.id.preview_image_view_6));
        }
    }
}
