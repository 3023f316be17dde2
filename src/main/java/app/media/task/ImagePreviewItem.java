/*
 * Shows one media file as a square grid cell with a formatted file size, a Glide thumbnail and a
 * large checkbox, and passes taps and selection changes to callbacks supplied by whoever builds
 * the item. Selection lives in the finished flag inherited from MediaTask. bindViewHolder copies
 * that flag into the checkbox, and the checkbox listener copies it back. After a checkbox change
 * the whole adapter is redrawn before onSelectionChanged runs, so any row computed from the same
 * children shows fresh counts. Cell size is one third of the screen width, measured once and
 * cached in BitmapUtil.screenWidth for all cells.
 */
package app.media.task;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.view.CheckBoxLargeView;

import lib.text.codec.Strings;
import app.calrerex.model.MediaItem;
import app.main.core.graphics.BitmapUtil;
import app.util.SizeFormatter;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import eu.davidea.viewholders.FlexibleViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ImagePreviewItem<T extends MediaItem> extends MediaTask {
    /**
     * Kept with its concrete type as well as passed to MediaTask, so this class can call getPath
     * and getFileSize directly.
     */
    public final T item;
    /**
     * Invoked with no argument after a checkbox change has been stored and the adapter redrawn.
     */
    public final kotlin.jvm.functions.Function0<kotlin.Unit> onSelectionChanged;
    /**
     * Invoked with this cell's media item when the cell body, not the checkbox, is tapped.
     */
    public final kotlin.jvm.functions.Function1<MediaItem, kotlin.Unit> onItemClick;

    public ImagePreviewItem(T item, kotlin.jvm.functions.Function0<kotlin.Unit> onSelectionChanged, kotlin.jvm.functions.Function1<? super MediaItem, kotlin.Unit> onItemClick) {
        super(item);
        Intrinsics.checkNotNullParameter(item, Strings.decode(""));
        Intrinsics.checkNotNullParameter(onSelectionChanged, Strings.decode(""));
        Intrinsics.checkNotNullParameter(onItemClick, Strings.decode(""));
        this.item = item;
        this.onSelectionChanged = onSelectionChanged;
        // The cast only removes the wildcard; onClick passes this.item, which is a MediaItem, so
        // the stored function receives the type it accepts.
        this.onItemClick = (kotlin.jvm.functions.Function1<MediaItem, kotlin.Unit>) onItemClick;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_image_preview;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        // A value of -1 means the width has not been measured yet; the first cell created stores
        // the system display width, and later cells reuse it.
        if (BitmapUtil.screenWidth == -1) {
            BitmapUtil.screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        // Three square cells per row.
        int cellSize = (int) (BitmapUtil.screenWidth / 3.0f);
        // For a 1080-pixel-wide screen each cell is 360 by 360; with 1081 pixels the division
        // gives 360.33, which the int cast truncates to 360.
        view.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));
        // Layout params are set here, at creation, so every recycled holder keeps the square size
        // without resizing on each bind.
        return new ImagePreviewViewHolder(view, flexibleAdapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder holder, int position, List list) {
        ImagePreviewViewHolder imagePreviewViewHolder = (ImagePreviewViewHolder) holder;
        Intrinsics.checkNotNullParameter(imagePreviewViewHolder, Strings.decode(""));
        Intrinsics.checkNotNullParameter(list, Strings.decode(""));
        TextView textView = imagePreviewViewHolder.sizeLabel;
        // The file size is formatted for display on every bind, since recycled holders show
        // different files.
        textView.setText(SizeFormatter.FileSizeFormatter.format(this.item.getFileSize(), true));
        com.bumptech.glide.Glide.with(imagePreviewViewHolder.imageView).load(this.item.getPath()).centerCrop().into(imagePreviewViewHolder.imageView);
        // Both listeners are replaced on each bind so that a recycled holder reports the item it
        // currently shows.
        imagePreviewViewHolder.itemView.setOnClickListener(view -> onClick(this, view));
        // The checkbox reflects the inherited finished flag, so a redraw after another cell or a
        // header changes that flag updates this box too.
        imagePreviewViewHolder.checkbox.setChecked(this.finished);
        imagePreviewViewHolder.checkbox.setOnClickListener(view -> onCheckChanged(this, imagePreviewViewHolder, flexibleAdapter, view));
    }

    /**
     * Static click handler that forwards the item's media object to onItemClick; the view argument
     * is unused.
     */
    public static final void onClick(ImagePreviewItem imagePreviewItem, View view) {
        Intrinsics.checkNotNullParameter(imagePreviewItem, Strings.decode(""));
        imagePreviewItem.onItemClick.invoke(imagePreviewItem.item);
    }

    public static final void onCheckChanged(ImagePreviewItem imagePreviewItem, ImagePreviewViewHolder imagePreviewViewHolder, FlexibleAdapter flexibleAdapter, View view) {
        Intrinsics.checkNotNullParameter(imagePreviewItem, Strings.decode(""));
        Intrinsics.checkNotNullParameter(imagePreviewViewHolder, Strings.decode(""));
        // The flag is taken from the checkbox's checked field rather than inverted, so the item
        // follows whatever state the box holds when its listener runs.
        imagePreviewItem.finished = imagePreviewViewHolder.checkbox.checked;
        // The adapter may be null here because createViewHolder does not require it; without an
        // adapter no redraw happens, but the callback still runs.
        if (flexibleAdapter != null) {
            // A full redraw, not a single-item change, so every other row bound from these items
            // is rebound as well.
            flexibleAdapter.notifyDataSetChanged();
        }
        // Runs after the redraw, so the callback sees the new finished value and the refreshed
        // list.
        imagePreviewItem.onSelectionChanged.invoke();
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality: each preview item is its own adapter entry, even for the same file.
        return this == obj;
    }

    public static final class ImagePreviewViewHolder extends FlexibleViewHolder {
        public final CheckBoxLargeView checkbox;
        public final AppCompatImageView imageView;
        public final TextView sizeLabel;

        public ImagePreviewViewHolder(View view, FlexibleAdapter<?> flexibleAdapter) {
            // The view is checked for null after the super call, which has already received it.
            super(view, flexibleAdapter, false);
            Intrinsics.checkNotNullParameter(view, Strings.decode(""));
            View findViewById = view.findViewById(com.oh.app.common.R.id.imageView);
            Intrinsics.checkNotNullExpressionValue(findViewById, Strings.decode(""));
            this.imageView = (AppCompatImageView) findViewById;
            View findViewById2 = view.findViewById(com.oh.app.common.R.id.sizeLabel);
            Intrinsics.checkNotNullExpressionValue(findViewById2, Strings.decode(""));
            this.sizeLabel = (TextView) findViewById2;
            // The checkbox is looked up from the app's R class, while the image and size label
            // come from the common module's R class.
            View findViewById3 = view.findViewById(R.id.checkbox);
            Intrinsics.checkNotNullExpressionValue(findViewById3, Strings.decode(""));
            this.checkbox = (CheckBoxLargeView) findViewById3;
        }
    }
}
