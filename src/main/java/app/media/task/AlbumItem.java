/*
 * Draws one album row in a FlexibleAdapter list and opens ImagePreviewActivity when the row is
 * tapped. The row shows the album name, the number of photos it holds and a centre-cropped cover
 * loaded with Glide. The adapter calls getLayoutRes to inflate the row and createViewHolder to
 * wrap it in an AlbumViewHolder, which looks up its three views once. It then calls bindViewHolder
 * to fill those views from the item's final fields. The tap handler builds an intent that carries
 * the album name and coverPath as extras and starts the activity from the row's own context.
 */
package app.media.task;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.calrerex.ImagePreviewActivity;

import lib.text.codec.Strings;
import photo.clean.model.PhotoItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import eu.davidea.viewholders.FlexibleViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class AlbumItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem {
    public final String albumName;
    public final String coverPath;
    /**
     * Photos in the album: bindViewHolder shows this list's size as the count and loads its first
     * entry as the cover.
     */
    public final ArrayList<PhotoItem> items;

    /**
     * Stores the three references as given; the list is kept, not copied here, so later changes to
     * it show on the next bind.
     */
    public AlbumItem(String albumName, String coverPath, ArrayList<PhotoItem> items) {
        Intrinsics.checkNotNullParameter(albumName, Strings.decode(""));
        Intrinsics.checkNotNullParameter(coverPath, Strings.decode(""));
        Intrinsics.checkNotNullParameter(items, Strings.decode(""));
        this.albumName = albumName;
        this.coverPath = coverPath;
        this.items = items;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_photo_video_clean_album;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        Intrinsics.checkNotNullParameter(flexibleAdapter, Strings.decode(""));
        return new AlbumViewHolder(view, flexibleAdapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder holder, int position, List list) {
        // The adapter hands back holders made by this item's createViewHolder, so the cast holds;
        // a holder of another type would throw ClassCastException.
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        Intrinsics.checkNotNullParameter(albumViewHolder, Strings.decode(""));
        albumViewHolder.albumNameLabel.setText(this.albumName);
        // The count is read at bind time, so it reflects the list's size as of the last bind, not
        // as of construction.
        albumViewHolder.pictureNumLabel.setText(String.valueOf(this.items.size()));
        // The cover comes from the first photo's path rather than from coverPath, so items must
        // hold at least one photo when the row is bound, or get(0) throws.
        com.bumptech.glide.Glide.with(albumViewHolder.coverImage).load(this.items.get(0).path).centerCrop().into(albumViewHolder.coverImage);
        // Recycled holders are bound to different albums, so the listener is replaced on every
        // bind to capture the item being shown now.
        albumViewHolder.itemView.setOnClickListener(view -> openAlbumPreview(albumViewHolder, this, view));
    }

    /**
     * Static handler called by the row's click listener; the clicked view argument is not used.
     */
    public static final void openAlbumPreview(AlbumViewHolder albumViewHolder, AlbumItem albumItem, View view) {
        Intrinsics.checkNotNullParameter(albumViewHolder, Strings.decode(""));
        Intrinsics.checkNotNullParameter(albumItem, Strings.decode(""));
        Context context = albumViewHolder.itemView.getContext();
        Intent intent = new Intent(albumViewHolder.itemView.getContext(), ImagePreviewActivity.class);
        intent.putExtra(ImagePreviewActivity.EXTRA_TITLE, albumItem.albumName);
        // coverPath is sent under the folder extra, so the preview screen receives this string as
        // its folder.
        intent.putExtra(ImagePreviewActivity.EXTRA_FOLDER, albumItem.coverPath);
        context.startActivity(intent);
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality: two AlbumItem objects with the same name and photos are still
        // distinct rows to the adapter.
        return this == obj;
    }

    @Override
    public int hashCode() {
        // Uses Object's identity hash, which matches the identity equals above.
        return super.hashCode();
    }

    public static final class AlbumViewHolder extends FlexibleViewHolder {
        public final TextView albumNameLabel;
        public final ImageView coverImage;
        public final TextView pictureNumLabel;

        public AlbumViewHolder(View view, FlexibleAdapter<?> flexibleAdapter) {
            super(view, flexibleAdapter, true);
            f.b.a.a.OutlinedCode.checkNotNullParameters("", view, "", flexibleAdapter);
            // Each view is looked up once per holder, so binds reuse these fields instead of
            // searching the layout again.
            View findViewById = view.findViewById(R.id.albumNameLabel);
            Intrinsics.checkNotNullExpressionValue(findViewById, Strings.decode(""));
            this.albumNameLabel = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.pictureNumLabel);
            Intrinsics.checkNotNullExpressionValue(findViewById2, Strings.decode(""));
            this.pictureNumLabel = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.imageView);
            Intrinsics.checkNotNullExpressionValue(findViewById3, Strings.decode(""));
            this.coverImage = (ImageView) findViewById3;
        }
    }
}
