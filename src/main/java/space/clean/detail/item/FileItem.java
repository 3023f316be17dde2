/*
 * Shows one non-image file as a list row: an icon chosen from the path's suffix, the file name and
 * its formatted size. Tapping the row builds an intent with the file's URI and MIME type and
 * starts it, shows a toast on any failure, and then logs an analytics event for types 3, 4 and 6.
 * Tapping the checkbox flips checkState from what the view shows and notifies the listener, such
 * as the forwarding one HeadItem.addChild installs.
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

import com.oh.app.R;
import com.oh.app.view.ThreeStateView;
import com.oh.clean.data.FileTypeInfo;
import com.oh.device.support.AppFileProvider;
import com.oh.device.utils.MimeUtils;

import lib.text.codec.Strings;
import app.main.core.util.FileIconResolver;
import app.util.SizeFormatter;
import app.core.framework.analytics.Analytics;
import space.clean.detail.SelectionListener;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import kotlin.text.StringsKt;

import java.io.File;
import java.util.List;

/**
 * 一个文件项的UI封装
 */
public final class FileItem extends BaseItem {

    public final class FileViewHolder extends BaseItem.BaseViewHolder {

        public FileViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter);

            View subTempView;
            subTempView = view.findViewById(R.id.icon_image_view);
            this.iconImageView = (AppCompatImageView) subTempView;
            subTempView = view.findViewById(R.id.title_label);
            this.titleLabel = (TextView) subTempView;
            subTempView = view.findViewById(R.id.subtitle_label);
            this.subtitleLabel = (TextView) subTempView;
            subTempView = view.findViewById(R.id.three_state_view);
            this.threeStateView = (ThreeStateView) subTempView;
            subTempView = view.findViewById(R.id.checkbox_container);
            this.checkboxContainer = (ViewGroup) subTempView;
        }

        public AppCompatImageView iconImageView;
        public TextView titleLabel;
        public TextView subtitleLabel;
        public ThreeStateView threeStateView;
        public ViewGroup checkboxContainer;
    }

    // 实例属性------------------------------------------------------------------------------------------------------------------------------
    public SelectionListener listener;
    public final String fileName;
    public final int iconRes;

    public FileItem(Context context, FileTypeInfo fileInfo) {
        super(context, fileInfo);
        // The name and icon are computed once here, so a later change to fileInfo.path does not
        // reach the row.
        this.fileName = new File(fileInfo.path).getName();
        // substringAfterLast returns the text after the last delimiter, or the whole path when the
        // delimiter is absent; that text picks the icon resource.
        this.iconRes = FileIconResolver.getIconRes(StringsKt.substringAfterLast(fileInfo.path, Strings.decode(""), fileInfo.path));
    }

    @Override
    public BaseItem.BaseViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FileViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseItem.BaseViewHolder holder, int position, List payloads) {
        // Any other holder type is skipped, and the row is then left unbound.
        if (holder instanceof FileViewHolder) {
            FileViewHolder fileHolder = (FileViewHolder) holder;

            // o4。设置图标资源------------------------------------------------------------------------------------------------------------------------------
            fileHolder.iconImageView.setImageResource(this.iconRes);

            // o5。设置文件名称------------------------------------------------------------------------------------------------------------------------------
            fileHolder.titleLabel.setText(this.fileName);

            // o6。设置文件大小------------------------------------------------------------------------------------------------------------------------------
            fileHolder.subtitleLabel.setText(SizeFormatter.FileSizeFormatter.format(this.fileInfo.size, true));

            // o7。设置分享点击监听------------------------------------------------------------------------------------------------------------------------------
            fileHolder.itemView.setOnClickListener((view) -> {
                // Listeners are set again on every bind because holders are recycled. Each lambda
                // captures this item, so a reused holder acts on the item it was last bound to.
                openFile(this, view);
            });

            // o8。设置勾选------------------------------------------------------------------------------------------------------------------------------
            fileHolder.threeStateView.setState(this.checkState);
            // The click target is the container around the check view, which gives a larger tap
            // area.
            fileHolder.checkboxContainer.setOnClickListener((view) -> {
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
        // Only the field changes here; the row shows the new state at its next bind.
        this.checkState = (checked ? 0 : 1);
    }

    @Override
    public boolean equals(Object other) {
        // Identity equality means two items for the same path are still distinct to the adapter.
        return (this == other);
    }

    @Override
    public int hashCode() {
        // The hash includes the listener, so it changes when setListener is called.
        int result = (this.listener == null ? 0 : this.listener.hashCode());
        result = (result * 31 + (this.fileName != null ? this.fileName.hashCode() : 0));
        result = (result * 31 + this.iconRes);
        return result;
    }

    @Override
    public int getLayoutRes() {
        return (R.layout.space_clean_detail_file_item);
    }

    // 观察者------------------------------------------------------------------------------------------------------------------------------
    public static final void openFile(FileItem item, View view) {
        try {
            // o00。分享文件------------------------------------------------------------------------------------------------------------------------------
            Intent intent = new Intent(Strings.decode(""));
            File file = new File(item.fileInfo.path);
            // From API 24 the URI comes from AppFileProvider; on older versions a plain file URI
            // is used.
            Uri fileUri = (Build.VERSION.SDK_INT >= 24 ? AppFileProvider.getUri(file) : Uri.fromFile(file));
            String fileType = null;
            // Searches backwards from the last character, case-sensitively; the result is -1 when
            // the delimiter is absent, and fileType then stays null.
            int lastIndex = StringsKt.lastIndexOf(item.fileInfo.path, Strings.decode(""), StringsKt.getLastIndex(item.fileInfo.path), false);
            if (lastIndex != -1) fileType = MimeUtils.getMimeType(item.fileInfo.path.substring((lastIndex + 1)));
            // TextUtils.isEmpty covers both null and an empty lookup result, and in either case
            // the fallback MIME type is used.
            intent.setDataAndType(fileUri, (TextUtils.isEmpty(fileType) ? MimeUtils.getMimeType(Strings.decode("")) : fileType));
            intent.addFlags(872415232);
            intent.addFlags(1);
            item.getContext().startActivity(intent);
        } catch (Exception exception) {
            // Any exception from building or starting the intent shows a long toast. Execution
            // then continues, so the analytics event is logged even when opening failed.
            Toast.makeText(item.getContext(), item.getContext().getString(R.string.wx_clean_detail_share_file_error), Toast.LENGTH_LONG).show();
        }

        // o01。分析事件------------------------------------------------------------------------------------------------------------------------------
        String eventName = null;
        // Types other than 3, 4 and 6 return here without logging.
        switch (item.fileInfo.type) {
            case 3: eventName = "";break;
            case 4: eventName = "";break;
            case 6: eventName = "";break;
            default:return;
        }

        Analytics.logEvent(Strings.decode(eventName), null);
    }

    public static final void toggleChecked(FileItem item, BaseItem.BaseViewHolder holder, View view) {
        FileViewHolder fileHolder = (FileViewHolder) holder;
        // The new state comes from the view, not from the field. If the view shows 0 (checked),
        // the state becomes 1; if it shows 1 or 2, it becomes 0.
        item.checkState = (fileHolder.threeStateView.getState() != 0 ? 0 : 1);
        fileHolder.threeStateView.setState(item.checkState);

        // o00。通知监听------------------------------------------------------------------------------------------------------------------------------
        if (item.listener != null) item.listener.onChanged();
    }
}
