/*
 * One photo cell in a similar-photo list, showing a Glide thumbnail, a selected or unselected icon
 * and an optional best-flag image. Selection is tracked in two places. This item's selected field
 * drives the icon, and the static PhotoSelection.selectedPhotos collection is updated alongside it
 * by toggleSelection, which then reports the new total size and count to PhotoSelection.listener.
 * Tapping the cell outside the icon looks up the photo in PhotoSelection.duplicateGroups and
 * reports the index through the same listener. New items start selected with the flag shown, but
 * the constructor leaves selectedPhotos untouched, so whoever creates the items must keep the two
 * in step.
 */
package app.media.task;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import lib.text.codec.Strings;
import app.mediacache.PhotoSelection;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import eu.davidea.viewholders.FlexibleViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PhotoItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem {
    /**
     * Used to start the Glide load, which ties the image request to this context rather than to
     * the cell's view.
     */
    public final Context context;
    /**
     * The model photo: its path feeds the thumbnail, its dateAdded feeds DateHeaderItem, and it is
     * the object added to or removed from PhotoSelection.
     */
    public final photo.clean.model.PhotoItem item;
    /**
     * Starts true; DateHeaderItem counts items with this flag set in its selected/total label.
     */
    public boolean selected;
    /**
     * Starts true; bindViewHolder shows or removes the best-flag image from this value.
     */
    public boolean showBestFlag;

    public PhotoItem(Context context, photo.clean.model.PhotoItem photo) {
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        Intrinsics.checkNotNullParameter(photo, Strings.decode(""));
        this.context = context;
        this.item = photo;
        this.selected = true;
        this.showBestFlag = true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_photo_video_clean_similar_subitem;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        Intrinsics.checkNotNullParameter(flexibleAdapter, Strings.decode(""));
        return new PhotoViewHolder(view, flexibleAdapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder holder, int position, List list) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        Intrinsics.checkNotNullParameter(flexibleAdapter, Strings.decode(""));
        Intrinsics.checkNotNullParameter(photoViewHolder, Strings.decode(""));
        Intrinsics.checkNotNullParameter(list, Strings.decode(""));
        com.bumptech.glide.Glide.with(this.context).load(this.item.path).centerCrop().into(photoViewHolder.image);
        photoViewHolder.selectedState.setImageResource(this.selected ? R.drawable.svg_selected_state : R.drawable.svg_unselected_state);
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden flag takes no space in the cell.
        photoViewHolder.bestFlag.setVisibility(this.showBestFlag ? 0 : 8);
        // Listeners are replaced on each bind so that a recycled holder changes the photo it
        // currently shows.
        photoViewHolder.selectedState.setOnClickListener(view -> toggleSelection(this, photoViewHolder, view));
        photoViewHolder.itemView.setOnClickListener(view -> openPreview(this, view));
    }

    /**
     * Flips selected and updates the icon directly without notifying the adapter, so a header's
     * selected count changes only when that header is next bound.
     */
    public static final void toggleSelection(PhotoItem photoItem, PhotoViewHolder photoViewHolder, View view) {
        Intrinsics.checkNotNullParameter(photoItem, Strings.decode(""));
        Intrinsics.checkNotNullParameter(photoViewHolder, Strings.decode(""));
        if (photoItem.selected) {
            photoItem.selected = false;
            photo.clean.model.PhotoItem photo = photoItem.item;
            Intrinsics.checkNotNullParameter(photo, Strings.decode(""));
            // The photo is removed before the listener runs, so onSizeChanged receives the total
            // size and count after the removal.
            PhotoSelection.selectedPhotos.remove(photo);
            PhotoSelection.SelectionListener selectionListener = PhotoSelection.listener;
            if (selectionListener != null) {
                selectionListener.onSizeChanged(PhotoSelection.getTotalSize(), PhotoSelection.selectedPhotos.size());
            }
            photoViewHolder.selectedState.setImageResource(R.drawable.svg_unselected_state);
            // Returning here keeps the select branch below from running on a deselect.
            return;
        }
        photoItem.selected = true;
        photo.clean.model.PhotoItem photo = photoItem.item;
        Intrinsics.checkNotNullParameter(photo, Strings.decode(""));
        // The add comes before the listener call, so the reported size and count already include
        // this photo.
        PhotoSelection.selectedPhotos.add(photo);
        PhotoSelection.SelectionListener selectionListener = PhotoSelection.listener;
        if (selectionListener != null) {
            selectionListener.onSizeChanged(PhotoSelection.getTotalSize(), PhotoSelection.selectedPhotos.size());
        }
        photoViewHolder.selectedState.setImageResource(R.drawable.svg_selected_state);
    }

    /**
     * With no listener set the tap does nothing; the clicked view argument is unused.
     */
    public static final void openPreview(PhotoItem photoItem, View view) {
        Intrinsics.checkNotNullParameter(photoItem, Strings.decode(""));
        photo.clean.model.PhotoItem photo = photoItem.item;
        Intrinsics.checkNotNullParameter(photo, Strings.decode(""));
        PhotoSelection.SelectionListener selectionListener = PhotoSelection.listener;
        if (selectionListener != null) {
            // The photo's index in duplicateGroups is what reaches onCountChanged, so the listener
            // has to map that position back to a group.
            selectionListener.onCountChanged(PhotoSelection.duplicateGroups.indexOf(photo));
        }
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public int hashCode() {
        // Every PhotoItem returns the same hash; identity equals still tells items apart.
        return PhotoItem.class.hashCode();
    }

    public static final class PhotoViewHolder extends FlexibleViewHolder {
        public final AppCompatImageView bestFlag;
        public final AppCompatImageView image;
        public final AppCompatImageView selectedState;

        public PhotoViewHolder(View view, FlexibleAdapter<?> flexibleAdapter) {
            super(view, flexibleAdapter, false);
            // Both arguments are checked for null after the super call, which has already received
            // them.
            f.b.a.a.OutlinedCode.checkNotNullParameters("", view, "", flexibleAdapter);
            View findViewById = view.findViewById(R.id.image_view);
            Intrinsics.checkNotNullExpressionValue(findViewById, Strings.decode(""));
            this.image = (AppCompatImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.item_selected_state);
            Intrinsics.checkNotNullExpressionValue(findViewById2, Strings.decode(""));
            this.selectedState = (AppCompatImageView) findViewById2;
            // The best-flag view is found under the id item_bast_flag, so a layout change has to
            // keep that id.
            View findViewById3 = view.findViewById(R.id.item_bast_flag);
            Intrinsics.checkNotNullExpressionValue(findViewById3, Strings.decode(""));
            this.bestFlag = (AppCompatImageView) findViewById3;
        }
    }
}
