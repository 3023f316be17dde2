/*
 * Represents a card for one category of image files in a FlexibleAdapter list. Callers feed files
 * through addFile, which drops repeated paths, keeps the list sorted from largest to smallest and
 * adds to totalSize. When not loading, bindViewHolder starts loadPreview. loadPreview uses Glide
 * to fill four thumbnail views one after another and posts each next step through the shared
 * handler. Tapping the card opens SpaceDetailActivity with the type of the first file.
 */
package app.clean.home.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.oh.app.R;
import com.oh.app.modules.spaceclean.SpaceDetailActivity;
import com.oh.clean.data.FileTypeInfo;

import lib.text.codec.Strings;
import app.util.SizeFormatter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class ImageItemAdapter extends AbstractFlexibleItem<ImageItemAdapter.ImageItemHolder> {

    public final Context context;
    public final String title;
    public final int iconRes;
    public final String description;
    /**
     * Kept in descending size order by addFile, so index 0 is the largest file and previews start
     * from it.
     */
    public final List<FileTypeInfo> files;
    /**
     * When true, loadPreview returns at once: bind still clears views 2 to 4, and view 1 keeps
     * whatever image it had.
     */
    public boolean previewDisabled;
    public boolean loading;
    public long totalSize;
    /**
     * Runs each follow-up preview load as a separate message rather than inside Glide's listener
     * callback. It binds to the Looper of the thread that creates this item.
     */
    public final Handler handler = new Handler();

    public ImageItemAdapter(Context context, String title, int iconRes, String description) {
        this.context = context;
        this.title = title;
        this.iconRes = iconRes;
        this.description = description;
        this.files = new ArrayList<>();
    }

    @Override
    public boolean equals(Object o) {
        // Equality is identity, so each card stays a separate item even when its title and files
        // match another card.
        return this == o;
    }

    @Override
    public int hashCode() {
        // The hash comes from mutable fields, so it changes whenever addFile adds a file.
        int result = context.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + Long.valueOf(totalSize).hashCode();
        result = 31 * result + files.hashCode();
        result = 31 * result + handler.hashCode();
        return result;
    }

    @Override
    public ImageItemHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ImageItemHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ImageItemHolder holder, int position, List payloads) {
        holder.iconView.setImageResource(iconRes);

        holder.titleView.setText(title);
        holder.sizeView.setText(SizeFormatter.Companion.format(totalSize, true));
        holder.sizeView.setTextColor(ContextCompat.getColor(context,
                totalSize == 0 ? R.color.black_36_transparent : R.color.space_size_label_positive));
        holder.descView.setText(description);

        holder.itemView.setOnClickListener(v -> openDetail());

        // While loading, the description is GONE. After loading, it is made VISIBLE only for an
        // empty category; with a nonzero total it keeps its earlier visibility.
        if (loading) {
            holder.previewContainer.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.previewContainer.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            if (totalSize == 0) {
                holder.descView.setVisibility(View.VISIBLE);
            }
            // Views 2 to 4 are cleared first because the chain stops once files run out: with two
            // files only views 1 and 2 get images. View 1 is always the chain's first target.
            holder.previewView2.setImageDrawable(null);
            holder.previewView3.setImageDrawable(null);
            holder.previewView4.setImageDrawable(null);
            loadPreview(0, holder.previewView1, holder);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.space_clean_home_image_item;
    }

    /**
     * Returns with no change when a file with the same path is already held, so totalSize counts
     * each path once. TextUtils.equals also treats two null paths as equal.
     */
    public void addFile(@NonNull FileTypeInfo file) {
        for (FileTypeInfo f : files) {
            if (TextUtils.equals(f.path, file.path)) {
                return;
            }
        }
        boolean added = false;
        // Inserts before the first entry that is strictly smaller, which keeps descending order
        // with ties in arrival order. Example: with sizes 500, 300, 300, a 400 file goes to index
        // 1, while a 300 file passes all three and is appended by the fallback below.
        for (int i = 0, s = files.size(); i < s; i++) {
            if (file.size <= files.get(i).size) {
                continue;
            }
            files.add(i, file);
            added = true;
            break;
        }
        if (!added) {
            files.add(file);
        }
        totalSize += file.size;
    }

    // Fills the preview views one after another; a file that fails to load
    // is skipped and the next one is tried in the same view.
    public void loadPreview(int position, AppCompatImageView view, ImageItemHolder holder) {
        // The chain ends in three ways: previews are turned off, the view is null (passed after
        // view 4 succeeds), or no file is left at this position.
        if (previewDisabled) {
            return;
        }
        if (view == null) {
            return;
        }
        if (position >= files.size()) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(files.get(position).path);
        // Example with files A, B and C where A fails: view 1 tries A and fails, then tries B and
        // succeeds, then view 2 loads C, and position 3 ends the chain with views 3 and 4 empty.
        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                handler.post(() -> loadPreview(position + 1, view, holder));
                // Returning false lets Glide go on with its usual failure handling for the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // On success, the next file moves on to the next view; after view 4, the null view
                // stops the chain at the top of loadPreview.
                handler.post(() -> {
                    if (view == holder.previewView1) {
                        loadPreview(position + 1, holder.previewView2, holder);
                    } else if (view == holder.previewView2) {
                        loadPreview(position + 1, holder.previewView3, holder);
                    } else if (view == holder.previewView3) {
                        loadPreview(position + 1, holder.previewView4, holder);
                    } else {
                        loadPreview(position + 1, null, holder);
                    }
                });
                // Returning false lets Glide put the drawable into the view itself.
                return false;
            }
        };
        requestBuilder.listener(listener);
        ((RequestBuilder<Drawable>) requestBuilder.centerCrop()).into(view);
    }

    private void openDetail() {
        // Does nothing for an empty category. Otherwise it passes the type of files.get(0), the
        // largest file held.
        if (files.size() > 0) {
            Intent intent = new Intent(context, SpaceDetailActivity.class);
            intent.putExtra(SpaceDetailActivity.EXTRA_CLEAN_TYPE, files.get(0).type);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is needed when the context is not an Activity; SINGLE_TOP with CLEAR_TOP
            // reuses an open detail screen instead of stacking a new one.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static final class ImageItemHolder extends FlexibleViewHolder {

        public final AppCompatImageView iconView;
        public final TextView titleView;
        public final TextView sizeView;
        public final TextView descView;
        /**
         * The four thumbnails, filled in order 1 to 4 by the loadPreview chain.
         */
        public final AppCompatImageView previewView1;
        public final AppCompatImageView previewView2;
        public final AppCompatImageView previewView3;
        public final AppCompatImageView previewView4;
        public final View previewContainer;
        public final ProgressBar progressBar;

        public ImageItemHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            iconView = view.findViewById(R.id.icon_image_view);
            titleView = view.findViewById(R.id.title_label);
            sizeView = view.findViewById(R.id.size_label);
            descView = view.findViewById(R.id.desc_label);
            previewView1 = view.findViewById(R.id.preview_image_view_1);
            previewView2 = view.findViewById(R.id.preview_image_view_2);
            previewView3 = view.findViewById(R.id.preview_image_view_3);
            previewView4 = view.findViewById(R.id.preview_image_view_4);
            previewContainer = view.findViewById(R.id.preview_image_container);
            progressBar = view.findViewById(com.oh.ad.sub.app.R.id.progress_bar);
        }
    }
}
