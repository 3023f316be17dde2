/*
 * Models one square cell in the image-cleanup grid for a single AppJunkInfo file. It shows the
 * file's size, a thumbnail for some file types, and a checkbox whose value lives in checkState.
 * Tapping the checkbox flips checkState between 0 and 1 and fires listener, which
 * ImageDetailHeadItem.addChild connects to the parent header. Tapping the cell builds a view
 * intent with a content or file uri and a MIME type taken from the path or from the item type. Any
 * failure while sharing shows a toast instead.
 */
package app.clean.special.imagedetail;

import kotlin.text.StringsKt;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.view.ThreeStateView;
import com.oh.clean.data.AppJunkInfo;
import com.oh.device.support.AppFileProvider;
import com.oh.device.utils.MimeUtils;

import app.core.ui.screen.ScreenUtils;
import lib.text.codec.Strings;
import app.drarebex.detail.model.OnChangeListener;
import app.drarebex.detail.model.Releasable;
import app.util.SizeFormatter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.File;
import java.util.List;

public final class ImageDetailItem extends AbstractFlexibleItem implements Releasable {
    public final Context context;
    public final int type;
    public final AppJunkInfo junkInfo;
    /**
     * Starts at 1; the header reads it as the checked value, with 0 counted by the header as its
     * all-or-none case.
     */
    public int checkState;
    public OnChangeListener listener;

    public ImageDetailItem(final Context context, final int type, final AppJunkInfo junkInfo) {
        this.context = context;
        this.type = type;
        this.junkInfo = junkInfo;
        this.checkState = 1;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final View view, final FlexibleAdapter adapter) {
        // Square cell, a third of the screen width
        final int cellSize = (int)(ScreenUtils.getScreenWidth() / 3.0f);
        view.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));
        return new ItemViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.special_clean_image_detail_item;
    }

    @Override
    public void release() {
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final RecyclerView.ViewHolder viewHolder, final int position, final List list) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder)viewHolder;
        itemViewHolder.sizeLabel.setText(SizeFormatter.FileSizeFormatter.format(this.junkInfo.size, true));
        // Only these types get a thumbnail loaded
        if (this.type == 1 || this.type == 3 || this.type == 5 || this.type == 6 || this.type == 7) {
            com.bumptech.glide.Glide.with(this.context).load(this.junkInfo.path).centerCrop().into(itemViewHolder.imageView);
        }
        itemViewHolder.itemView.setOnClickListener(view -> shareFile(this, view));
        // The checkbox is set from the model on each bind so a recycled holder does not keep the
        // last item's state.
        itemViewHolder.threeStateView.setState(this.checkState);
        itemViewHolder.checkboxContainer.setOnClickListener(view -> onCheckClick(this, itemViewHolder, view));
    }

    public static final void shareFile(final ImageDetailItem imageDetailItem, final View view) {
        try {
            final Intent intent = new Intent(Strings.decode(""));
            final File file = new File(imageDetailItem.junkInfo.path);
            Uri uri;
            // From API 24 on, plain file uris cannot be passed to other apps, so a provider uri is
            // used there.
            if (Build.VERSION.SDK_INT >= 24) {
                uri = AppFileProvider.getUri(file);
            }
            else {
                uri = Uri.fromFile(file);
            }
            // Finds the last occurrence of the decoded marker in the path and looks up the text
            // after it as an extension. When the marker is missing, mimeType stays null and the
            // fallback below is used.
            final int index = StringsKt.lastIndexOf((CharSequence)imageDetailItem.junkInfo.path, Strings.decode(""), StringsKt.getLastIndex((CharSequence)imageDetailItem.junkInfo.path), false);
            String mimeType = null;
            if (index != -1) {
                final String extension = imageDetailItem.junkInfo.path.substring(index + 1);
                mimeType = MimeUtils.getMimeType(extension);
            }
            String resolvedType;
            if (TextUtils.isEmpty((CharSequence)mimeType)) {
                // Fall back to a type chosen by the item type
                String fallback;
                // Type 1 gets one fallback and types 3 and 5 share another. Every other type
                // passes an empty string to getMimeType.
                if (imageDetailItem.type != 1) {
                    if (imageDetailItem.type != 3 && imageDetailItem.type != 5) {
                        fallback = "";
                    }
                    else {
                        fallback = Strings.decode("");
                    }
                }
                else {
                    fallback = Strings.decode("");
                }
                resolvedType = MimeUtils.getMimeType(fallback);
            }
            else {
                resolvedType = mimeType;
            }
            intent.setDataAndType(uri, resolvedType);
            // NEW_TASK | SINGLE_TOP | CLEAR_TOP
            intent.addFlags(872415232);
            // Grant read access to the uri
            intent.addFlags(1);
            imageDetailItem.context.startActivity(intent);
        }
        catch (Exception ex) {
            // Any exception, including a missing handler activity or a provider error, ends here.
            // 1 is Toast.LENGTH_LONG.
            Toast.makeText(imageDetailItem.context, (CharSequence)imageDetailItem.context.getString(R.string.wx_clean_detail_share_file_error), 1).show();
        }
    }

    /**
     * Toggles from the shown state: 0 becomes 1, while 1 or 2 become 0. For example, a shown state
     * of 1 gives notZero 1, and 1 ^ 1 gives 0. The model and the view are updated together before
     * the listener runs, so the header sees the new value when it rebinds.
     */
    public static final void onCheckClick(final ImageDetailItem imageDetailItem, final ItemViewHolder itemViewHolder, final View view) {
        final int notZero = (itemViewHolder.threeStateView.getState() != 0) ? 1 : 0;
        final int newState = notZero ^ 0x1;
        imageDetailItem.checkState = newState;
        itemViewHolder.threeStateView.setState(newState);
        final OnChangeListener listener = imageDetailItem.listener;
        if (listener != null) {
            listener.onChanged();
        }
    }

    @Override
    public boolean equals(final Object o) {
        // Identity equality keeps two cells for the same file distinct items in the adapter.
        return this == o;
    }

    @Override
    public int hashCode() {
        return (this.context.hashCode() * 31 + this.type) * 31 + this.junkInfo.hashCode();
    }

    public final class ItemViewHolder extends FlexibleViewHolder
    {
        public final AppCompatImageView imageView;
        public final TextView sizeLabel;
        public final ThreeStateView threeStateView;
        public final ViewGroup checkboxContainer;

        public ItemViewHolder(final View view, final FlexibleAdapter<?> adapter) {
            // The false flag is passed through to FlexibleViewHolder, which treats it as a
            // non-sticky header; this cell is never a header.
            super(view, adapter, false);
            final View imageViewById = view.findViewById(R.id.image_view);
            this.imageView = (AppCompatImageView)imageViewById;
            final View sizeView = view.findViewById(R.id.size_label);
            this.sizeLabel = (TextView)sizeView;
            final View stateView = view.findViewById(R.id.three_state_view);
            this.threeStateView = (ThreeStateView)stateView;
            final View containerView = view.findViewById(R.id.checkbox_container);
            this.checkboxContainer = (ViewGroup)containerView;
        }
    }
}
