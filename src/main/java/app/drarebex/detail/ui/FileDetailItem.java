/*
 * Represents one junk file row under a FileDetailHeader, built from an AppJunkInfo whose path,
 * size and modification time drive what is shown. bindViewHolder fills in the name, size text,
 * icon and check view, computing the display name on first bind and caching it. For some paths it
 * loads an icon from the file as a package archive on a background thread and posts it back to the
 * main thread. Checkbox clicks flip checkState between 0 and 1 and call changeListener, which the
 * header sets in addItem; row clicks try to open the file in another app. release sets the
 * released flag that both icon steps check.
 */
package app.drarebex.detail.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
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

import lib.text.codec.Strings;
import app.core.common.ThreadPool;
import app.drarebex.detail.model.OnChangeListener;
import app.drarebex.detail.model.Releasable;
import app.main.core.util.FileIconResolver;
import app.util.SizeFormatter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import kotlin.text.StringsKt;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class FileDetailItem extends AbstractFlexibleItem implements Releasable {
    public final Context context;
    /**
     * Type 2 is shown with a date-based name and the audio icon and uses its own MIME fallback;
     * other values use the file name and an icon chosen from the path.
     */
    public final int fileType;
    public final AppJunkInfo junkInfo;
    public final int defaultIconRes;
    public Drawable icon;
    /**
     * Starts at 1, and clicks set it to 0 or 1. The header counts children at 0 to build its own
     * three-state view.
     */
    public int checkState;
    public String displayName;
    /**
     * Once true, a background icon load neither reads the package nor sets a drawable.
     */
    public boolean released;
    public boolean deleted;
    public OnChangeListener changeListener;

    public FileDetailItem(Context context, int fileType, AppJunkInfo junkInfo) {
        super();
        this.context = context;
        this.fileType = fileType;
        this.junkInfo = junkInfo;
        // The icon resource is looked up from the text after the last occurrence of a delimiter
        // string in the path, or from the whole path when the delimiter does not occur.
        this.defaultIconRes = FileIconResolver.getIconRes(StringsKt.substringAfterLast(this.junkInfo.path, Strings.get(""), this.junkInfo.path));
        this.checkState = 1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.special_clean_file_detail_item;
    }

    @Override
    public FileViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FileViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder( final FlexibleAdapter adapter, RecyclerView.ViewHolder viewHolder,  int position, List payloads) {
        FileViewHolder holder = (FileViewHolder) viewHolder;
        String displayName;
        // The display name is computed once and kept, so later binds reuse it: a type 2 row
        // formats the modification time with a date pattern, and other rows use the last path
        // segment.
        if (this.fileType == 2) {
            if (TextUtils.isEmpty(this.displayName)) {
                displayName = (new SimpleDateFormat(Strings.get(""))).format(new Date(this.junkInfo.modifiedTime));
                this.displayName = displayName;
            }
        } else if (TextUtils.isEmpty(this.displayName)) {
            displayName = (new File(this.junkInfo.path)).getName();
            this.displayName = displayName;
        }

        // A loaded icon wins over everything; without one, type 2 shows the audio icon and other
        // types show the resource chosen in the constructor.
        if (this.icon != null) {
            holder.iconView.setImageDrawable(this.icon);
        } else if (this.fileType == 2) {
            holder.iconView.setImageResource(R.drawable.svg_file_icon_audio);
        } else {
            holder.iconView.setImageResource(this.defaultIconRes);
            // Only paths ending in one of two suffixes try a package-archive icon; if none is
            // found, icon stays null and each later bind starts the load again.
            if (StringsKt.endsWith(this.junkInfo.path, Strings.get(""), false) || StringsKt.endsWith(this.junkInfo.path, Strings.get(""), false)) {
                ThreadPool.executor.execute(() -> loadIcon(FileDetailItem.this, holder));
            }
        }

        holder.nameLabel.setText(this.displayName);
        holder.subtitleLabel.setText(SizeFormatter.INSTANCE.format(this.junkInfo.size, true));
        holder.threeStateView.setState(this.checkState);
        // Listeners are reset on every bind because holders are recycled and each lambda captures
        // this item.
        holder.checkboxContainer.setOnClickListener(view -> onCheckClick(FileDetailItem.this, holder, view));
        holder.itemView.setOnClickListener(view -> onFileClick(FileDetailItem.this, view));
    }

    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int hashCode() {
        // The hash covers only context and fileType, so rows of one type share a value, which
        // still fits identity equals.
        int result = this.context.hashCode();
        return result * 31 + this.fileType;
    }

    public static final void loadIcon(FileDetailItem item, FileViewHolder holder) {
        // Runs on ThreadPool.executor and is skipped once the item is released; an exception ends
        // the load before anything is posted.
        if (!item.released) {
            try {
                PackageManager packageManager = item.context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(item.junkInfo.path, PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    item.icon = packageInfo.applicationInfo.loadIcon(packageManager);
                }

                // Views may only be touched on the main thread, so the result is handed to
                // applyIcon through a main-looper Handler.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> applyIcon(item, holder));
            } catch (Exception e) {
            }
        }

    }

    public static final void onCheckClick(FileDetailItem item, FileViewHolder holder, View it) {
        // A view at 0 becomes 1, and any other state becomes 0; the item field and the view are
        // set to the same value so a later bind draws what was clicked.
        int state = holder.threeStateView.getState() != 0 ? 0 : 1;

        item.checkState = state;
        holder.threeStateView.setState(state);
        // With a header attached, this reaches the header's listener through the forwarder set in
        // addItem.
        if (item.changeListener != null) {
            OnChangeListener listener = item.changeListener;
            listener.onChanged();
        }

    }

    public static final void onFileClick(FileDetailItem item, View it) {
        try {
            Intent intent = new Intent(Strings.get(""));
            File file = new File(item.junkInfo.path);
            Uri uri;
            // From Android N, passing a file URI to another app throws FileUriExposedException, so
            // a content URI from AppFileProvider is used there instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = AppFileProvider.getUriForFile(file);
            } else {
                uri = Uri.fromFile(file);
            }

            String mimeType = null;
            // Searches backward from the last character for a delimiter string, and the text after
            // it is looked up as an extension in MimeUtils; -1 means the delimiter was not found,
            // and the lookup is skipped.
            int dotIndex = StringsKt.lastIndexOf(item.junkInfo.path, Strings.get(""), StringsKt.getLastIndex(item.junkInfo.path), false);
            if (dotIndex != -1) {
                String path = item.junkInfo.path;
                mimeType = path.substring(dotIndex + 1);
                mimeType = MimeUtils.getMimeType(mimeType);
            }

            // When the path gave no type or the lookup returned empty, type 2 falls back to one
            // fixed key and other types fall back to the empty string.
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = MimeUtils.getMimeType(item.fileType == 2 ? Strings.get("") : "");
            }

            intent.setDataAndType(uri, mimeType);
            intent.addFlags(872415232);
            intent.addFlags(1);
            item.context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(item.context, item.context.getString(R.string.wx_clean_detail_share_file_error), Toast.LENGTH_LONG).show();
        }

    }

    public static final void applyIcon(FileDetailItem item, FileViewHolder holder) {
        // Checked again on the main thread because release may have happened while the icon was
        // loading.
        if (!item.released) {
            holder.iconView.setImageDrawable(item.icon);
        }

    }

    /**
     * Holds the row's views, looked up once by id so that binds do not search the layout again.
     */
    public final class FileViewHolder extends FlexibleViewHolder {
        public AppCompatImageView iconView;
        public TextView nameLabel;
        public TextView subtitleLabel;
        public ThreeStateView threeStateView;
        public ViewGroup checkboxContainer;

        public FileViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter,false);
            View findViewById = view.findViewById(R.id.icon_image_view);
            this.iconView = (AppCompatImageView) findViewById;
            findViewById = view.findViewById(R.id.title_label);
            this.nameLabel = (TextView) findViewById;
            findViewById = view.findViewById(R.id.subtitle_label);
            this.subtitleLabel = (TextView) findViewById;
            findViewById = view.findViewById(R.id.three_state_view);
            this.threeStateView = (ThreeStateView) findViewById;
            findViewById = view.findViewById(R.id.checkbox_container);
            this.checkboxContainer = (ViewGroup) findViewById;
        }
    }

    @Override
    public void release() {
        // Read by loadIcon and applyIcon; the header's release sets the same flag on each of its
        // children.
        this.released = true;
    }
}
