/*
 * Fills the home screen's bottom row with two labels: how many days the app has been installed and
 * how many bytes have been cleaned in total. bindViewHolder does all the work on each bind. It
 * reads the install time, formats the app-name text with the day count, then sums two cleaned-size
 * counters kept in separate preference stores and formats that total. Both numbers are tinted with
 * main_bottom_text_color through DimensionUtils.setTextColorSpan.
 */
package app.home.hottool;

import kotlin.text.StringsKt;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import lib.text.codec.Strings;
import app.util.SizeFormatter;
import app.mireria.scan.MireRiaCache;
import app.drarebex.detail.DrareBexLauncher;
import f.n.h.b.a.AppContext;
import base.install.InstallTimeHolder;
import f.j.b.j.a.DimensionUtils;
import app.core.storage.prefs.PrefsStore;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.Arrays;
import java.util.List;

/**
 * 使用天数和已清理的文件大小
 */
public final class MainBottomItem extends AbstractFlexibleItem {

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BottomViewHolder(view, adapter);
    }

    /**
     * Reference equality with no hashCode override, so Object's identity hash stays consistent
     * with it.
     */
    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int getLayoutRes() {
        return com.oh.app.R.layout.item_main_bottom;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        BottomViewHolder viewHolder = (BottomViewHolder) holder;
        long currentTimeMillis = System.currentTimeMillis();
        // The load call comes before the static installTime read; number.longValue() would throw a
        // NullPointerException if that field were still null.
        InstallTimeHolder.ensureLoaded();
        // 86400000 ms is one day and the division truncates, so an install 36 hours ago gives
        // 129600000 / 86400000 = 1, plus 1 = day 2.
        Number number = InstallTimeHolder.installTime;
        // 安装后的天数，从 1 开始
        String valueOf = String.valueOf((currentTimeMillis - number.longValue()) / 86400000 + 1L);
        String string = AppContext.getContext().getString(R.string.app_name);
        String OoO2 = string + Strings.decode("");
        // indexOf searches from index 0, case-sensitively; a result of -1 means the marker is
        // absent and drops to the else branch, which shows OoO2 unformatted and uncolored.
        int oOO = StringsKt.indexOf(OoO2, Strings.decode(""), 0, false);
        if (oOO >= 0) {
            TextView dayLabel = viewHolder.dayLabel;
            String format = String.format(OoO2, Arrays.copyOf(new Object[]{valueOf}, 1));
            SpannableString spannableString = new SpannableString(format);
            // The span starts at oOO, the marker's position in the unformatted text, and covers
            // valueOf.length() chars; for example, a marker at 10 and a day count of "123" tints
            // indices 10 to 13.
            DimensionUtils.setTextColorSpan(spannableString, com.oh.app.R.color.main_bottom_text_color, oOO, valueOf.length() + oOO);
            dayLabel.setText(spannableString);
        } else {
            viewHolder.dayLabel.setText(OoO2);
        }
        SizeFormatter sizeFormatter = SizeFormatter.INSTANCE;
        // Missing keys read as 0, so a fresh install shows a zero total; the two counters are
        // added before formatting, so the label shows one combined size.
        long junkBytesClean = PrefsStore.factory.get(MireRiaCache.prefsName).getLong(MireRiaCache.totalCleanedKey, 0L);
        String totalSize = sizeFormatter.format(PrefsStore.factory.get(DrareBexLauncher.prefsName).getLong(DrareBexLauncher.totalCleanedSizeKey, 0L) + junkBytesClean, false);
        TextView fileSizeLabel = viewHolder.fileSizeLabel;
        String format2 = String.format(Strings.decode(""),
                Arrays.copyOf(new Object[]{totalSize}, 1));
        SpannableString spannableString2 = new SpannableString(format2);
        // The tint start is fixed at index 9 rather than searched for, so it only lands on the
        // size if exactly nine chars precede it in format2; for totalSize "1.2 GB" it covers
        // indices 9 to 15.
        DimensionUtils.setTextColorSpan(spannableString2, com.oh.app.R.color.main_bottom_text_color, 9, totalSize.length() + 9);
        fileSizeLabel.setText(spannableString2);
    }

    public static final class BottomViewHolder extends FlexibleViewHolder {
        public final TextView dayLabel;
        public final TextView fileSizeLabel;

        public BottomViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter, true);
            dayLabel = (TextView) view.findViewById(com.oh.app.R.id.cleanDayLabel);
            fileSizeLabel = (TextView) view.findViewById(com.oh.app.R.id.cleanFileSizeLabel);
        }
    }
}
