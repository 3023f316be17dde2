/*
 * Groups junk entries of one category into a single list row, kept sorted by size with a running
 * total, and binds that row through FlexibleAdapter. addItem collects entries, and bindViewHolder
 * shows the title, the formatted total, a category icon, a progress bar while editing is true, and
 * up to four preview thumbnails. The thumbnails are loaded one after another: each Glide callback
 * posts the next load on the item's handler. Clicking the row copies the entries into
 * JunkInfoCache.items and opens ImageDetailActivity, and release sets a flag that stops further
 * preview loads and icon updates.
 */
package app.drarebex.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.oh.app.R;
import com.oh.app.modules.drarebex.home.BindViewHolderIconTask;
import com.oh.app.modules.drarebex.imagedetail.ImageDetailActivity;
import com.oh.clean.data.AppJunkInfo;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import lib.text.codec.Strings;
import com.main.app.util.DataRegistry;
import app.util.SizeFormatter;

import app.drarebex.detail.model.JunkInfoCache;
import app.drarebex.detail.model.Releasable;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ExternalItemAdapter
        extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem
        implements Releasable {
    /**
     * Used for colors, strings, Glide and starting the detail screen; when it is not an Activity
     * the intent gets FLAG_ACTIVITY_NEW_TASK.
     */
    public final Context context;
    /**
     * Picks the icon (1, 6 or 7, anything else), picks which title the detail screen gets, and is
     * sent as EXTRA_POSITION.
     */
    public final int type;
    public final String title;
    public final String subtitle;
    public final String sourceTag;

    /**
     * Sorted by size, largest first, with no two entries sharing a junkPath; totalSize is the sum
     * of the sizes of the entries accepted by addItem.
     */
    public final List<AppJunkInfo> junkItems;
    public long totalSize;

    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so the item must be
     * built on a thread that has one; preview callbacks are posted through it.
     */
    public final Handler handler;
    public boolean released;
    /**
     * Starts true, so a new row shows its progress bar until setEditMode(false) is called and the
     * row is bound again.
     */
    public boolean editing;

    /**
     * While this is null, binding a type 6 or 7 row schedules BindViewHolderIconTask.
     */
    public Drawable placeholderDrawable;

    public ExternalItemAdapter(Context context, int type, String title, String subtitle, String sourceTag) {
        super();
        this.context = context;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.sourceTag = sourceTag;
        junkItems = new ArrayList<AppJunkInfo>();
        handler = new Handler();
        editing = true;
    }

    @Override
    public boolean equals(Object other) {
        // Identity equality makes two items with identical fields distinct rows.
        return this == other;
    }

    @Override
    public int hashCode() {
        // Equal objects here are the same instance, so they always get the same hash; fields are
        // mixed with the usual 31 multiplier.
        int result = context.hashCode();
        result = 31 * result + type;
        result = 31 * result + title.hashCode();
        result = 31 * result + Long.hashCode(totalSize);
        result = 31 * result + junkItems.hashCode();
        result = 31 * result + handler.hashCode();
        return result;
    }

    //region Item Adapter implementations
    @Override
    public int getLayoutRes() {
        // The layout must contain every id the view holder looks up, with matching view types, or
        // the casts fail.
        return R.layout.special_clean_home_external_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ExternalItemViewHolder(view, adapter);
    }

    /**
     * Looks up the child views once per inflated row so each bind only sets values on them.
     */
    public final class ExternalItemViewHolder
            extends eu.davidea.viewholders.FlexibleViewHolder {
        public final AppCompatImageView icon;
        public final TextView titleLabel;
        public final TextView sizeLabel;
        public final ProgressBar scanProgressBar;
        public final View rightIcon;
        public final View bottomLine;
        public final ViewGroup imageContainer;
        public final AppCompatImageView previewImage1;
        public final AppCompatImageView previewImage2;
        public final AppCompatImageView previewImage3;
        public final AppCompatImageView previewImage4;

        public ExternalItemViewHolder(final View view, final FlexibleAdapter<?> adapter) {
            super(view, adapter, false);
            View child;
            child = view.findViewById(R.id.icon_image_view);
            icon = (AppCompatImageView) child;
            child = view.findViewById(R.id.title_label);
            titleLabel = (TextView) child;
            child = view.findViewById(R.id.size_label);
            sizeLabel = (TextView) child;
            child = view.findViewById(R.id.scan_progress_bar);
            scanProgressBar = (ProgressBar) child;
            child = view.findViewById(R.id.right_icon);
            rightIcon = child;
            child = view.findViewById(R.id.bottom_line_view);
            bottomLine = child;

            child = view.findViewById(R.id.image_view_container);
            imageContainer = (ViewGroup) child;

            child = view.findViewById(R.id.preview_image_view_1);
            previewImage1 = (AppCompatImageView) child;
            child = view.findViewById(R.id.preview_image_view_2);
            previewImage2 = (AppCompatImageView) child;
            child = view.findViewById(R.id.preview_image_view_3);
            previewImage3 = (AppCompatImageView) child;
            child = view.findViewById(R.id.preview_image_view_4);
            previewImage4 = (AppCompatImageView) child;
        }
    }

    @Override
    public void bindViewHolder(
            FlexibleAdapter adapter,
            RecyclerView.ViewHolder holder,
            final int position,
            List payloads) {
        ExternalItemViewHolder externalItemViewHolder;

        externalItemViewHolder = (ExternalItemViewHolder) holder;

        externalItemViewHolder.titleLabel.setText(title);
        externalItemViewHolder.sizeLabel.setText(
                SizeFormatter.FileSizeFormatter.format(totalSize, true));
        int colorId;
        // Green for a non-zero total, translucent black when nothing has been found yet.
        colorId = R.color.primary_green;
        if (totalSize == 0L) {
            colorId = R.color.black_36_transparent;
        }
        externalItemViewHolder.sizeLabel.setTextColor(
                ContextCompat.getColor(context, colorId));
        switch (type) {
            case 1:
                externalItemViewHolder.icon.setImageResource(
                        R.drawable.svg_special_clean_video);
                break;
            case 6:
            case 7:
                // The icon drawable is loaded in the background on first bind
                if (placeholderDrawable == null) {
                    // Each bind that happens before placeholderDrawable is set schedules the task
                    // again, and the next line leaves the icon empty until then.
                    DataRegistry.execute(new BindViewHolderIconTask(this, externalItemViewHolder));
                }
                externalItemViewHolder.icon.setImageDrawable(placeholderDrawable);
                break;
            default:
                externalItemViewHolder.icon.setImageResource(
                        R.drawable.svg_special_clean_picture);
                break;

        }

        // INVISIBLE keeps the size label's space during editing, while the progress bar uses GONE
        // afterwards so it takes no space.
        if (editing) {
            externalItemViewHolder.scanProgressBar.setVisibility(View.VISIBLE);
            externalItemViewHolder.sizeLabel.setVisibility(View.INVISIBLE);
            externalItemViewHolder.rightIcon.setVisibility(View.INVISIBLE);
        } else {
            externalItemViewHolder.scanProgressBar.setVisibility(View.GONE);
            externalItemViewHolder.sizeLabel.setVisibility(View.VISIBLE);
            externalItemViewHolder.rightIcon.setVisibility(View.VISIBLE);
        }

        // Set again on every bind so a recycled holder always opens the entries of the item it
        // currently shows.
        externalItemViewHolder.itemView.setOnClickListener(view -> {
            // The detail screen reads the items from the shared cache
            JunkInfoCache.items.clear();
            // Clearing first means the detail screen sees only this row's entries, not those of a
            // row opened earlier.
            JunkInfoCache.items.addAll(junkItems);

            Intent intent = new Intent(context, ImageDetailActivity.class);
            intent.putExtra(ImageDetailActivity.EXTRA_POSITION, type);

            String titleKey;
            String toolbarTitle;
            // Both branches use the same key; types 6 and 7 format the title into a string
            // resource, and other types pass the subtitle as it is.
            if (type != 6 && type != 7) {
                titleKey = ImageDetailActivity.EXTRA_TITLE;
                toolbarTitle = subtitle;
            } else {
                titleKey = ImageDetailActivity.EXTRA_TITLE;
                toolbarTitle = context.getString(R.string.special_clean_detail_toolbar_title_short_video, title);
            }

            intent.putExtra(titleKey, toolbarTitle);
            intent.putExtra(ImageDetailActivity.EXTRA_SOURCE_KEY, sourceTag);

            // With CLEAR_TOP and SINGLE_TOP, an ImageDetailActivity already in the task is brought
            // back with activities above it cleared, instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        });

        final int count;
        count = junkItems.size();
        // With no entries the preview strip is hidden and the divider line is shown in its place.
        if (count == 0) {
            externalItemViewHolder.imageContainer.setVisibility(View.GONE);
            externalItemViewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            externalItemViewHolder.imageContainer.setVisibility(View.VISIBLE);
            externalItemViewHolder.bottomLine.setVisibility(View.GONE);
            // A recycled holder may still show thumbnails from another row; slot 1 is not cleared
            // because the Glide request below replaces its content.
            externalItemViewHolder.previewImage2.setImageDrawable(null);
            externalItemViewHolder.previewImage3.setImageDrawable(null);
            externalItemViewHolder.previewImage4.setImageDrawable(null);
            // The chain starts with entry 0 in slot 1 and continues through the listener
            // callbacks.
            loadPreview(0, externalItemViewHolder.previewImage1, externalItemViewHolder);
        }
    }
    //endregion

    public final void addItem(final AppJunkInfo appJunkInfo) {
        for (AppJunkInfo junkInfo : junkItems) {
            // TextUtils.equals treats two null paths as equal, so a second entry with a null path
            // is ignored as well.
            if (TextUtils.equals(junkInfo.junkPath, appJunkInfo.junkPath)) {
                return;
            }
        }

        boolean inserted;

        // Keep the list sorted by size, largest first
        inserted = false;
        // An entry goes before the first one strictly smaller, so equal sizes keep arrival order;
        // with sizes 500, 300, 300, adding 400 lands at index 1 and adding 300 lands at the end.
        for (int i = 0, count = junkItems.size(); i < count; ++i) {
            AppJunkInfo existedInfo = junkItems.get(i);
            if (appJunkInfo.size > existedInfo.size) {
                junkItems.add(i, appJunkInfo);
                inserted = true;
                break;
            }
        }

        // Reached when the list is empty or the new entry is no larger than every existing one.
        if (!inserted) {
            junkItems.add(appJunkInfo);
        }
        // Only accepted entries add to the total; duplicates returned earlier and leave it
        // unchanged.
        totalSize += appJunkInfo.size;
    }

    /**
     * Loads the previews one after another. After a successful load the next item goes
     * into the next preview slot; after a failed one the same slot is tried again.
     */
    public final void loadPreview(
            final int i,
            final AppCompatImageView appCompatImageView,
            final ExternalItemViewHolder externalItemViewHolder) {
        // Callbacks that arrive after release land here and end the chain.
        if (released) {
            return;
        }

        // The chain stops when no slot is left after the fourth, or the index passes the end; with
        // two entries that load, slots 1 and 2 fill and index 2 stops it, leaving slots 3 and 4
        // cleared.
        if (appCompatImageView != null && i < junkItems.size()) {
            final RequestBuilder<Drawable> stringRequestBuilder;
            stringRequestBuilder =
                    Glide.with(
                            context)
                            .load
                                    (junkItems.get(i)
                                            .junkPath);

            // The list holds a single listener, and only element 0 is passed to Glide.
            List<RequestListener<Drawable>> list;
            list= new ArrayList<>();
            (list).add(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(
                        Drawable resource,
                        final Object model,
                        final Target<Drawable> target,
                        final DataSource dataSource,
                        final boolean isFirstResource) {
                    ExternalItemAdapter currentAdapter;
                    currentAdapter = ExternalItemAdapter.this;
                    // Posting moves the next load out of Glide's callback and onto the handler's
                    // thread.
                    currentAdapter.handler.post(() -> {
                        AppCompatImageView nextImageView;

                        // Slot 4 has no successor, so null is passed and the next call ends the
                        // chain.
                        if (appCompatImageView == externalItemViewHolder.previewImage1) {
                            nextImageView = externalItemViewHolder.previewImage2;
                        } else if (appCompatImageView == externalItemViewHolder.previewImage2) {
                            nextImageView = externalItemViewHolder.previewImage3;
                        } else if (appCompatImageView == externalItemViewHolder.previewImage3) {
                            nextImageView = externalItemViewHolder.previewImage4;
                        } else {
                            nextImageView = null;
                        }

                        currentAdapter.loadPreview(i + 1, nextImageView, externalItemViewHolder);
                    });
                    // Returning false lets Glide set the loaded drawable on the view as usual.
                    return false;
                }

                @Override
                public boolean onLoadFailed(
                        GlideException glideException,
                        final Object model,
                        final Target<Drawable> target,
                        final boolean isFirstResource) {
                    ExternalItemAdapter currentAdapter;
                    currentAdapter = ExternalItemAdapter.this;
                    // A failed entry frees its slot for the next entry, so with entry 0 failing,
                    // entry 1 is tried in slot 1.
                    currentAdapter.handler.post(() ->
                            currentAdapter.loadPreview(i + 1, appCompatImageView, externalItemViewHolder));
                    // Returning false leaves Glide's normal failure handling for the target in
                    // place.
                    return false;
                }
            });
            // Calling into on a view replaces any earlier Glide request on that view, so a
            // recycled slot does not receive a stale image.
            stringRequestBuilder.listener(list.get(0)).centerCrop().into(appCompatImageView);
        }
    }

    // Shows the app icon the background task loaded.
    public static void applyPlaceholder(ExternalItemAdapter adapter, ExternalItemViewHolder holder) {
        // Keeps a released item from touching a holder that may already show another row.
        if (!adapter.released) {
            holder.icon.setImageDrawable(adapter.placeholderDrawable);
        }
    }

    public final void setEditMode(boolean editing) {
        // Only stores the flag; the row's display changes on its next bind.
        this.editing = editing;
    }

    //region Releasable implementations
    @Override
    public void release() {
        // Requests already running still call back, but loadPreview and applyPlaceholder return
        // without touching views once this is set.
        released = true;
    }
    //endregion
}
