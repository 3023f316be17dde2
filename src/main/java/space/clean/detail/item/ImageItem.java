/*
 * Shows one image file as a square grid cell a third of the screen wide, with a size label, a
 * center-cropped Glide thumbnail and a three-state checkbox. Tapping the cell opens the image with
 * an intent built from its URI and MIME type, shows a toast on failure, and then logs an analytics
 * event for types 1 and 2. Tapping the checkbox flips checkState from what the view shows and
 * notifies the listener.
 */
package space.clean.detail.item;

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

import com.bumptech.glide.Glide;
import com.oh.app.R;
import com.oh.app.view.ThreeStateView;
import com.oh.clean.data.FileTypeInfo;
import com.oh.device.support.AppFileProvider;
import com.oh.device.utils.MimeUtils;

import lib.text.codec.Strings;
import app.util.SizeFormatter;
import app.core.ui.screen.ScreenUtils;
import app.core.framework.analytics.Analytics;
import space.clean.detail.SelectionListener;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import kotlin.text.StringsKt;

import java.io.File;
import java.util.List;

/**
 * 一个图片文件项的UI封装
 */
public final class ImageItem extends BaseItem {

    public final class ImageViewHolder extends BaseItem.BaseViewHolder {

        public ImageViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter);

            View subTempView;
            subTempView = view.findViewById(R.id.image_view);
            this.imageView = (AppCompatImageView) subTempView;
            subTempView = view.findViewById(R.id.size_label);
            this.sizeLabel = (TextView) subTempView;
            subTempView = view.findViewById(R.id.three_state_view);
            this.threeStateView = (ThreeStateView) subTempView;
            subTempView = view.findViewById(R.id.checkbox_container);
            this.checkboxContainer = (ViewGroup) subTempView;
        }

        public final AppCompatImageView imageView;
        public final TextView sizeLabel;
        public final ThreeStateView threeStateView;
        public final ViewGroup checkboxContainer;
    }

    // 实例属性------------------------------------------------------------------------------------------------------------------------------

    public SelectionListener listener;

    public ImageItem(Context context, FileTypeInfo fileInfo) {
        super(context, fileInfo);
    }

    @Override
    public BaseItem.BaseViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // o1。设置布局------------------------------------------------------------------------------------------------------------------------------
        int size = ((int) (ScreenUtils.getScreenWidth() / 3.0F));
        // The cell's layout params are replaced before the holder is built, so every cell is a
        // fixed square. For example, a width of 1080 gives 360; a width of 1081 gives 360.33,
        // truncated to 360.
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));

        // o0。返回结果------------------------------------------------------------------------------------------------------------------------------
        return (new ImageViewHolder(view, adapter));
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseItem.BaseViewHolder holder, int position, List payloads) {
        // A holder of another type is left unbound.
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;

            // o4。设置大小------------------------------------------------------------------------------------------------------------------------------
            imageHolder.sizeLabel.setText(SizeFormatter.FileSizeFormatter.format(this.fileInfo.size, true));

            // o5。设置图片------------------------------------------------------------------------------------------------------------------------------
            Glide.with(getContext()).load(this.fileInfo.path).centerCrop().into(imageHolder.imageView);

            // o6。设置分享监听------------------------------------------------------------------------------------------------------------------------------
            imageHolder.itemView.setOnClickListener((view) -> {
                // The lambdas capture this item, so a recycled holder acts on whichever item bound
                // it last.
                openFile(this, view);
            });

            // o7。设置勾选------------------------------------------------------------------------------------------------------------------------------
            imageHolder.threeStateView.setState(this.checkState);
            imageHolder.checkboxContainer.setOnClickListener((view) -> {
                // The bound holder is passed along so toggleChecked can read and redraw its check
                // view.
                toggleChecked(this, holder, view);
            });
        }
    }

    @Override
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // The field alone changes; the cell redraws at its next bind.
        this.checkState = (checked ? 0 : 1);
    }

    @Override
    public boolean equals(Object other) {
        // Identity equality keeps two cells for the same path distinct.
        return (this == other);
    }

    @Override
    public int hashCode() {
        // The hash includes checkState and the listener, so it changes when the cell is toggled or
        // added to a head.
        int result = this.getContext().hashCode() * 31;
        result = (result + (this.listener == null ? 0 : this.listener.hashCode())) * 31;
        result = (result + this.checkState);
        return result;
    }

    @Override
    public int getLayoutRes() {
        return (R.layout.space_clean_detail_image_item);
    }

    // 观察者------------------------------------------------------------------------------------------------------------------------------
    public static final void openFile(ImageItem item, View view) {
        try {
            // o00。分享图片------------------------------------------------------------------------------------------------------------------------------
            Intent intent = new Intent(Strings.decode(""));
            File mediaFile = new File(item.fileInfo.path);
            // From API 24 a provider URI is used; earlier versions get a plain file URI.
            Uri fileUri = (Build.VERSION.SDK_INT >= 24 ? AppFileProvider.getUri(mediaFile) : Uri.fromFile(mediaFile));
            String fileType = null;
            // Case-sensitive search backwards from the last character; -1 leaves fileType null.
            int lastIndex = StringsKt.lastIndexOf(item.fileInfo.path, Strings.decode(""), StringsKt.getLastIndex(item.fileInfo.path), false);
            if (lastIndex != -1) fileType = MimeUtils.getMimeType(item.fileInfo.path.substring(lastIndex + 1));
            // A null or empty lookup result falls back to the default MIME type.
            intent.setDataAndType(fileUri, (TextUtils.isEmpty((fileType)) ? MimeUtils.getMimeType(Strings.decode("")) : fileType));
            intent.addFlags(872415232);
            intent.addFlags(1);
            item.getContext().startActivity(intent);
        } catch (Exception exception) {
            // A failure shows a long toast and does not stop the analytics step below.
            Toast.makeText(item.getContext(), item.getContext().getString(R.string.wx_clean_detail_share_file_error), Toast.LENGTH_LONG).show();
        }

        // o01。分析事件------------------------------------------------------------------------------------------------------------------------------
        String eventName = null;
        // Only types 1 and 2 log an event; any other type returns here.
        switch (item.fileInfo.type) {
            case 1: eventName = "";break;
            case 2: eventName = "";break;
            default:return ;
        }
        Analytics.logEvent(Strings.decode(eventName), null);
    }

    public static final void toggleChecked(ImageItem item, BaseItem.BaseViewHolder holder, View view) {
        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        // The view's state, not the field, decides the flip: 0 becomes 1, while 1 or 2 becomes 0.
        item.checkState = (imageHolder.threeStateView.getState() != 0 ? 0 : 1);
        imageHolder.threeStateView.setState(item.checkState);

        // o00。通知监听------------------------------------------------------------------------------------------------------------------------------
        if (item.listener != null) item.listener.onChanged();
    }
}
