/*
 * Shows one scanned photo as a cell in a FlexibleAdapter-driven RecyclerView list. The adapter
 * inflates the layout named by getLayoutRes and passes it to createViewHolder, which wraps it in
 * an ImageViewHolder that looks up the image and label views once. bindViewHolder then loads the
 * photo file through Glide with a center crop and writes the media type as the label text. The
 * context and photo are fixed at construction and reused by every bind.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import lib.text.codec.Strings;
import app.photo.scan.ScanImageInfo;
import shared.helper.util.checks.MenuHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PhotoImageItem extends AbstractFlexibleItem {
    public final Context context;
    public final ScanImageInfo photo;

    public PhotoImageItem(Context context, ScanImageInfo photo) {
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        Intrinsics.checkNotNullParameter(photo, Strings.decode(""));
        this.context = context;
        this.photo = photo;
    }

    /**
     * Equality is by identity, so two items wrapping the same photo count as different entries for
     * the adapter.
     */
    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    /**
     * Every instance returns the same hash, which stays consistent with identity equality because
     * equal items are the same object.
     */
    @Override
    public int hashCode() {
        return PhotoImageItem.class.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.photo_manager_image_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        Intrinsics.checkNotNullParameter(flexibleAdapter, Strings.decode(""));
        return new ImageViewHolder(view, flexibleAdapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        Intrinsics.checkNotNullParameter(flexibleAdapter, Strings.decode(""));
        Intrinsics.checkNotNullParameter(viewHolder, Strings.decode(""));
        Intrinsics.checkNotNullParameter(payloads, Strings.decode(""));
        // The cast assumes the holder was made by createViewHolder; Glide ties the load to the
        // item's context.
        com.bumptech.glide.Glide.with(this.context).load(this.photo.filePath).centerCrop().into(((ImageViewHolder) viewHolder).image);
        ((ImageViewHolder) viewHolder).description.setText(String.valueOf(this.photo.mediaType));
    }

    /**
     * Caches the view lookups once per inflated view, so rebinding only updates content.
     */
    public static final class ImageViewHolder extends FlexibleViewHolder {
        public final AppCompatImageView image;
        public final TextView description;

        public ImageViewHolder(View view, FlexibleAdapter<?> adapter) {
            // The false flag tells FlexibleViewHolder this holder is not a sticky header.
            super(view, adapter, false);
            MenuHelper.checkParams("", view, "", adapter);
            View findViewById = view.findViewById(R.id.image_view);
            // findViewById returns null when the id is absent from the layout, so this check
            // throws instead of leaving the field null.
            Intrinsics.checkNotNullExpressionValue(findViewById, Strings.decode(""));
            this.image = (AppCompatImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.desc_label);
            Intrinsics.checkNotNullExpressionValue(findViewById2, Strings.decode(""));
            this.description = (TextView) findViewById2;
        }
    }
}
