/*
 * Binds one downloaded file's record to a row of a flexible RecyclerView list that shows a title,
 * a formatted size, a date, a type icon and a check box. The adapter asks the item for its layout,
 * builds a DownloadDetailHolder that looks up the row's views once, then calls bindViewHolder each
 * time the row is shown. The inherited finished flag holds the row's check state: binding copies
 * it into the check box, and a click copies the box back into it and then calls onItemCheck with
 * this item. getItem and getChecked give callers the record and that state.
 */
package app.download.detail;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.view.CheckBoxLargeView;
import com.oh.app.view.TypefaceTextView;

import app.media.task.MediaTask;
import lib.text.codec.Strings;
import base.core.common.cleaner.download.model.DownloadInfo;
import app.util.SizeFormatter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Each item wraps exactly one DownloadInfo, which is passed to the MediaTask superclass and also
 * kept here in info.
 */
public final class DownloadDetailItem extends MediaTask {
    public final DownloadInfo info;
    /**
     * Called after every check box click, once finished already holds the new state, so the owner
     * can react to the change.
     */
    public final Function1<DownloadDetailItem, kotlin.Unit> onItemCheck;
    /**
     * One formatter per item, built with the device's default locale when the item is created;
     * SimpleDateFormat is not thread-safe, and here it is used only from bindViewHolder.
     */
    public final SimpleDateFormat dateFormat;

    public DownloadDetailItem(DownloadInfo info, Function1<? super DownloadDetailItem, kotlin.Unit> onItemCheck) {
        super(info);
        // Both parameters are rejected with an exception if null, before the fields are set.
        Intrinsics.checkNotNullParameter(info, Strings.decode(""));
        Intrinsics.checkNotNullParameter(onItemCheck, Strings.decode(""));
        this.info = info;
        // The cast only drops the wildcard; the callback is only ever invoked with this item.
        this.onItemCheck = (Function1<DownloadDetailItem, kotlin.Unit>) onItemCheck;
        dateFormat = new SimpleDateFormat(Strings.decode(""), Locale.getDefault());
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        DownloadDetailHolder detailHolder = (DownloadDetailHolder) holder;
        Intrinsics.checkNotNullParameter(detailHolder, Strings.decode(""));
        detailHolder.titleView.setText(info.title);
        detailHolder.sizeView.setText(SizeFormatter.INSTANCE.format(timestamp, true));
        detailHolder.subTitleView.setText(dateFormat.format(info.time));
        // Restoring the box from finished on every bind keeps a recycled row from showing the
        // previous item's check state.
        detailHolder.checkBox.setChecked(finished);
        // Each bind replaces the holder's listener, so the lambda refers to this item and not to
        // one the recycled view showed earlier.
        detailHolder.checkBox.setOnClickListener(v -> {
            Intrinsics.checkNotNullParameter(detailHolder, Strings.decode(""));
            // The box's state after the click becomes the item's check state before the callback
            // runs, so the callback reads the new value.
            finished = detailHolder.checkBox.checked;
            onItemCheck.invoke(this);
        });
        // Icon by file type code; other codes leave the icon unchanged
        switch (info.getType()) {
            case 1:
                detailHolder.iconView.setImageResource(R.drawable.svg_download_file_type_apk);
                break;
            case 6:
                detailHolder.iconView.setImageResource(R.drawable.svg_download_file_type_video);
                break;
            case 5:
                detailHolder.iconView.setImageResource(R.drawable.svg_download_file_type_music);
                break;
            case 4:
                detailHolder.iconView.setImageResource(R.drawable.svg_download_file_type_text);
                break;
            case 2:
                detailHolder.iconView.setImageResource(R.drawable.svg_download_file_type_zip);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        Intrinsics.checkNotNullParameter(adapter, Strings.decode(""));
        // Each holder is built once per inflated row and then reused across binds of different
        // items.
        return new DownloadDetailHolder(view, adapter);
    }

    @Override
    public boolean equals(Object other) {
        // Identity equality: two items wrapping the same DownloadInfo are still different items,
        // and the inherited hashCode stays consistent with this.
        return this == other;
    }

    @Override
    public int getLayoutRes() {
        // The adapter inflates this layout for the holder, so it must contain all five view ids
        // the holder looks up.
        return R.layout.item_download_info_detail;
    }

    // The download cleaner reads the file as item and the check state as checked
    public DownloadInfo getItem() {
        return info;
    }

    /**
     * The check state lives in the inherited finished field, which the check box listener sets.
     */
    public boolean getChecked() {
        return finished;
    }

    /**
     * Caches the row's views once, so binding does no view lookups.
     */
    public static final class DownloadDetailHolder extends FlexibleViewHolder {
        public final TextView titleView;
        public final TextView sizeView;
        public final TextView subTitleView;
        public final AppCompatImageView iconView;
        public final CheckBoxLargeView checkBox;

        public DownloadDetailHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter, false);
            {
                TextView found = (TextView) view.findViewById(R.id.titleLabel);
                // Each lookup fails at once with an exception if the layout lacks the id, instead
                // of failing later on first bind.
                Intrinsics.checkNotNullExpressionValue(found, Strings.decode(""));
                titleView = found;
            }
            {
                // Looked up as TypefaceTextView but stored as a plain TextView, which compiles
                // only because it is a TextView subtype.
                TypefaceTextView found = (TypefaceTextView) view.findViewById(R.id.sizeLabel);
                Intrinsics.checkNotNullExpressionValue(found, Strings.decode(""));
                sizeView = found;
            }
            {
                TextView found = (TextView) view.findViewById(R.id.subTitleLabel);
                Intrinsics.checkNotNullExpressionValue(found, Strings.decode(""));
                subTitleView = found;
            }
            {
                CheckBoxLargeView found = (CheckBoxLargeView) view.findViewById(R.id.checkBox);
                Intrinsics.checkNotNullExpressionValue(found, Strings.decode(""));
                checkBox = found;
            }
            {
                AppCompatImageView found = (AppCompatImageView) view.findViewById(R.id.iconImageView);
                Intrinsics.checkNotNullExpressionValue(found, Strings.decode(""));
                iconView = found;
            }
        }
    }
}
