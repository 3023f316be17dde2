/*
 * Defines a tappable row for one kind of junk that shows a type icon, a title and a total byte
 * size, with a progress bar while scanning. addJunkInfo collects AppJunkInfo entries, skipping
 * repeated paths and adding each new size to totalSize, which bindViewHolder formats and colours.
 * Tapping the row runs onItemClick, which loads the entries into the shared
 * JunkInfoCache.selectedJunkItems list and opens an image or file detail screen chosen by type.
 * scanning starts true, so the row shows the spinner until setScanning(false) is called and the
 * row is bound again.
 */
package app.drarebex.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.drarebex.filedetail.FileDetailActivity;
import com.oh.app.modules.drarebex.imagedetail.ImageDetailActivity;
import com.oh.clean.data.AppJunkInfo;

import lib.text.codec.Strings;
import app.drarebex.detail.model.JunkInfoCache;
import app.drarebex.detail.model.Releasable;
import app.util.SizeFormatter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Common
 */
public final class CommonItem extends AbstractFlexibleItem implements Releasable {

    public final Context context;
    /**
     * Picks the icon in bindViewHolder (values 1 to 5) and the detail screen in onItemClick, and
     * is also sent to that screen as EXTRA_POSITION.
     */
    public final int type;
    public final String title;
    /**
     * Not shown in the row; it is sent to the detail screen as EXTRA_TITLE.
     */
    public final String subtitle;
    /**
     * Passed unchanged to the detail screen as EXTRA_SOURCE_KEY.
     */
    public final String key;
    /**
     * Sum of the sizes of the entries accepted by addJunkInfo; a repeated path adds nothing.
     */
    public long totalSize;
    public boolean scanning;
    /**
     * When true, bindViewHolder hides the bottom line view with GONE; this class changes no
     * checkbox based on it.
     */
    public boolean checkboxHidden;
    public final ArrayList<AppJunkInfo> junkInfos;

    public CommonItem(Context context, int type ,String title, String subtitle, String key) {
        super();
        this.context  = context;
        this.type  = type;
        this.title = title;
        this.subtitle = subtitle;
        this.key = key;
        this.junkInfos = new ArrayList<>();
        this.scanning = true;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                  RecyclerView.ViewHolder holder,
                  int position,
                  List payloads) {
        CommonViewHolder h = (CommonViewHolder) holder;

        h.titleLabel.setText(title);
        h.sizeLabel.setText(SizeFormatter.INSTANCE.format(totalSize, true));

        if (totalSize == 0L) {
            h.sizeLabel.setTextColor(ContextCompat.getColor(context, R.color.black_36_transparent));
        } else {
            h.sizeLabel.setTextColor(ContextCompat.getColor(context, R.color.primary_green));
        }

        switch (type) {
            case 1: {
                h.icon.setImageResource(R.drawable.svg_special_clean_video);
                break;
            }
            case 2: {
                h.icon.setImageResource(R.drawable.svg_special_clean_audio);
                break;
            }
            case 3: {
                h.icon.setImageResource(R.drawable.svg_special_clean_picture);
                break;
            }
            case 4: {
                h.icon.setImageResource(R.drawable.svg_special_clean_file);
                break;
            }
            case 5: {
                h.icon.setImageResource(R.drawable.svg_special_clean_emoji);
                break;
            }
        }

        if (checkboxHidden) {
            h.bottomLine.setVisibility(View.GONE);
        } else {
            h.bottomLine.setVisibility(View.VISIBLE);
        }

        // While scanning, the size label and right icon are INVISIBLE rather than GONE, so they
        // keep their space and the row does not change width when the scan ends.
        if (scanning) {
            h.progressBar.setVisibility(View.VISIBLE);
            h.sizeLabel.setVisibility(View.INVISIBLE);
            h.rightIcon.setVisibility(View.INVISIBLE);
        } else {
            h.progressBar.setVisibility(View.GONE);
            h.sizeLabel.setVisibility(View.VISIBLE);
            h.rightIcon.setVisibility(View.VISIBLE);
        }
        h.itemView.setOnClickListener(v -> onItemClick(this ,v));
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view,
                                       FlexibleAdapter adapter) {
        return new CommonViewHolder(view, adapter);
    }


    /**
     * Scans the whole list on each call. Example: adding an entry with path /a and size 100 twice
     * leaves one entry and totalSize 100.
     */
    public final void addJunkInfo(AppJunkInfo info) {
        // skip entries that are already in the list
        for (AppJunkInfo it : junkInfos) {
            // TextUtils.equals counts two null paths as equal, so only the first entry without a
            // path is kept.
            if (TextUtils.equals(it.path, info.path)) {
                return;
            }
        }
        this.junkInfos.add(info);
        this.totalSize += info.size;
    }

    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int hashCode() {
        int result = context.hashCode();
        result = 31 * result + type;
        result = 31 * result + title.hashCode();
        result = 31 * result + junkInfos.hashCode();
        result = 31 * result + Long.hashCode(totalSize);
        result = 31 * result + Boolean.hashCode(scanning);
        result = 31 * result + Boolean.hashCode(checkboxHidden);
        return result;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.speical_clean_home_common_item;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    @Override
    public void release() {
    }

    public final class CommonViewHolder extends FlexibleViewHolder {

        public final AppCompatImageView icon;
        public final TextView titleLabel;
        public final TextView sizeLabel;
        public final View rightIcon;
        public final View bottomLine;
        public final ProgressBar progressBar;

        public CommonViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter, false);
            View findViewById = view.findViewById(R.id.icon_image_view);
            icon = (AppCompatImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.title_label);
            titleLabel = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.size_label);
            sizeLabel = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.bottom_line_view);
            bottomLine = findViewById4;
            View findViewById5 = view.findViewById(R.id.scan_progress_bar);
            this.progressBar = (ProgressBar) findViewById5;
            View findViewById6 = view.findViewById(R.id.right_icon);
            this.rightIcon = findViewById6;
        }
    }

    public static void onItemClick(CommonItem item , View vie) {
        // The shared list is cleared before filling, so it holds only this row's entries and none
        // left from a row tapped earlier.
        JunkInfoCache.selectedJunkItems.clear();
        JunkInfoCache.selectedJunkItems.addAll(item.junkInfos);
        Intent intent;
        // these types are shown as images, all others as files
        if (item.type == 1 || item.type == 3 || item.type == 5
                || item.type == 6 || item.type == 7) {
            intent = new Intent(item.context, ImageDetailActivity.class);
        } else {
            intent = new Intent(item.context, FileDetailActivity.class);
        }
        // Both screens get their extras under the ImageDetailActivity key constants.
        intent.putExtra(ImageDetailActivity.EXTRA_POSITION, item.type);
        intent.putExtra(ImageDetailActivity.EXTRA_TITLE, item.subtitle);
        intent.putExtra(ImageDetailActivity.EXTRA_SOURCE_KEY, item.key);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(item.context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        item.context.startActivity(intent);
    }
}
