package app.download.detail;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.view.CheckBoxLargeView;
import com.oh.app.view.TypefaceTextView;

import app.media.task.MediaTask;
import app.core.Strings;
import app.download.model.DownloadInfo;
import app.core.util.SizeFormatter;

import g.a.b.e;
import g.a.c.d_2;

import h.r.a.l_2;
import h.r.b.o;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public final class DownloadDetailItem extends MediaTask {
    public final DownloadInfo info;
    public final l_2<DownloadDetailItem, h.l_2> onItemCheck;
    public final SimpleDateFormat dateFormat;

    public DownloadDetailItem(DownloadInfo info, l_2<? super DownloadDetailItem, h.l_2> onItemCheck) {
        super(info);
        o.o00(info, Strings.decode(""));
        o.o00(onItemCheck, Strings.decode(""));
        this.info = info;
        this.onItemCheck = (l_2<DownloadDetailItem, h.l_2>) onItemCheck;
        dateFormat = new SimpleDateFormat(Strings.decode(""), Locale.getDefault());
    }

    @Override
    public void bindViewHolder(e adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        DownloadDetailHolder detailHolder = (DownloadDetailHolder) holder;
        o.o00(detailHolder, Strings.decode(""));
        detailHolder.titleView.setText(info.title);
        detailHolder.sizeView.setText(SizeFormatter.INSTANCE.format(timestamp, true));
        detailHolder.subTitleView.setText(dateFormat.format(info.time));
        detailHolder.checkBox.setChecked(finished);
        detailHolder.checkBox.setOnClickListener(v -> {
            o.o00(detailHolder, Strings.decode(""));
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
    public RecyclerView.ViewHolder createViewHolder(View view, e adapter) {
        o.o00(view, Strings.decode(""));
        o.o00(adapter, Strings.decode(""));
        return new DownloadDetailHolder(view, adapter);
    }

    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_download_info_detail;
    }

    public static final class DownloadDetailHolder extends d_2 {
        public final TextView titleView;
        public final TextView sizeView;
        public final TextView subTitleView;
        public final AppCompatImageView iconView;
        public final CheckBoxLargeView checkBox;

        public DownloadDetailHolder(View view, e<?> adapter) {
            super(view, adapter, false);
            {
                TextView found = (TextView) view.findViewById(R.id.titleLabel);
                o.ooo(found, Strings.decode(""));
                titleView = found;
            }
            {
                TypefaceTextView found = (TypefaceTextView) view.findViewById(R.id.sizeLabel);
                o.ooo(found, Strings.decode(""));
                sizeView = found;
            }
            {
                TextView found = (TextView) view.findViewById(R.id.subTitleLabel);
                o.ooo(found, Strings.decode(""));
                subTitleView = found;
            }
            {
                CheckBoxLargeView found = (CheckBoxLargeView) view.findViewById(R.id.checkBox);
                o.ooo(found, Strings.decode(""));
                checkBox = found;
            }
            {
                AppCompatImageView found = (AppCompatImageView) view.findViewById(R.id.iconImageView);
                o.ooo(found, Strings.decode(""));
                iconView = found;
            }
        }
    }
}
