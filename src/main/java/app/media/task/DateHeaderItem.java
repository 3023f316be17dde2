/*
 * Heads a run of PhotoItem entries in a FlexibleAdapter list, showing the date of the newest photo
 * and how many of the entries are selected. As an IExpandable at level 0 that reports itself as
 * always expanded and ignores setExpanded, it keeps its items list permanently visible as
 * sub-items. Callers fill it with addItem before binding. bindViewHolder makes one pass over the
 * items to count selected entries and find the largest dateAdded, formats that date with the year
 * only when it falls before the current year, and shows a selected/total count with the selected
 * part coloured green. DateHeaderViewHolder looks up the title, count and divider views once per
 * holder.
 */
package app.media.task;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import lib.text.codec.Strings;

import f.j.b.j.a.DimensionUtils;

import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;

import eu.davidea.viewholders.ExpandableViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class DateHeaderItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem implements IHeader, IExpandable {
    /**
     * This same list is returned by getSubItems, so each addItem call changes what the adapter
     * treats as this header's children.
     */
    public final ArrayList<PhotoItem> items = new ArrayList<>();

    @Override
    public int getLayoutRes() {
        return R.layout.photo_manager_head_item;
    }

    @Override
    public int getExpansionLevel() {
        // Level 0 places the header at the top of the expansion tree, with its items one level
        // below.
        return 0;
    }

    public DateHeaderItem(Context context, String name) {
        f.b.a.a.OutlinedCode.checkNotNullParameters("", context, "", name);
    }

    @Override
    public void setExpanded(boolean expanded) {
        // The header always stays expanded.
    }

    @Override
    public boolean isExpanded() {
        // Because this returns true and setExpanded does nothing, the adapter cannot collapse this
        // header.
        return true;
    }

    @Override
    public List<PhotoItem> getSubItems() {
        return this.items;
    }

    public final void addItem(PhotoItem photoItem) {
        Intrinsics.checkNotNullParameter(photoItem, Strings.decode(""));
        // Duplicates are not filtered, so adding the same PhotoItem twice counts it twice in both
        // numbers of the header.
        this.items.add(photoItem);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public int hashCode() {
        // Every header returns the same hash; equality is still by identity, so hashed collections
        // tell headers apart through equals alone.
        return DateHeaderItem.class.hashCode();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter flexibleAdapter) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        Intrinsics.checkNotNullParameter(flexibleAdapter, Strings.decode(""));
        return new DateHeaderViewHolder(view, flexibleAdapter);
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder holder, int position, List list) {
        DateHeaderViewHolder dateHeaderViewHolder = (DateHeaderViewHolder) holder;
        Intrinsics.checkNotNullParameter(flexibleAdapter, Strings.decode(""));
        Intrinsics.checkNotNullParameter(dateHeaderViewHolder, Strings.decode(""));
        Intrinsics.checkNotNullParameter(list, Strings.decode(""));
        // The header at adapter position 0 hides its divider (8 is View.GONE, which frees its
        // space); every later header shows it (0 is View.VISIBLE).
        if (position == 0) {
            dateHeaderViewHolder.divider.setVisibility(8);
        } else {
            dateHeaderViewHolder.divider.setVisibility(0);
        }
        long selectedCount = 0;
        // Starting at 0 means an empty header formats the date for time zero, which falls in an
        // earlier year and so is shown with its year.
        long latestDate = 0;
        // One pass gathers both values: the selected count for the count label and the newest
        // dateAdded for the title.
        for (PhotoItem next : this.items) {
            if (next.selected) {
                selectedCount++;
            }
            long dateAdded = next.item.dateAdded;
            if (dateAdded > latestDate) {
                latestDate = dateAdded;
            }
        }
        Calendar instance = Calendar.getInstance();
        // Field 1 is Calendar.YEAR; it is read before setTimeInMillis, so this holds the current
        // year, not the photo's year.
        int currentYear = instance.get(1);
        // Dates are stored in seconds.
        instance.setTimeInMillis(latestDate * 1000);
        TextView textView;
        StringBuilder sb;
        // The year and its suffix character are prefixed only when the newest photo is from an
        // earlier year; a photo from this year shows month and day only.
        if (instance.get(1) < currentYear) {
            textView = dateHeaderViewHolder.titleLabel;
            sb = new StringBuilder();
            sb.append(instance.get(1));
            sb.append('\u5e74');
        } else {
            textView = dateHeaderViewHolder.titleLabel;
            sb = new StringBuilder();
        }
        // Field 2 is Calendar.MONTH, which counts from 0, so 1 is added: a MONTH value of 0 prints
        // as 1. Field 5 is Calendar.DAY_OF_MONTH, which counts from 1 and is printed as is.
        sb.append(instance.get(2) + 1);
        sb.append('\u6708');
        sb.append(instance.get(5));
        sb.append('\u65e5');
        textView.setText(sb.toString());
        // With 3 of 12 entries selected the label reads "3/12".
        SpannableString spannableString = new SpannableString(selectedCount + "/" + this.items.size());
        // The colour span runs from character 0 over as many characters as the selected count has
        // digits, so in "12/40" only "12" turns green.
        DimensionUtils.setTextColorSpan(spannableString, R.color.primary_green, 0, String.valueOf(selectedCount).length());
        dateHeaderViewHolder.sizeLabel.setText(spannableString);
    }

    public static final class DateHeaderViewHolder extends ExpandableViewHolder {
        public final View divider;
        public final TextView sizeLabel;
        public final TextView titleLabel;

        public DateHeaderViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter<?> flexibleAdapter) {
            // ExpandableViewHolder lets the adapter handle this header's expansion, which
            // isExpanded keeps permanently open.
            super(view, flexibleAdapter);
            f.b.a.a.OutlinedCode.checkNotNullParameters("", view, "", flexibleAdapter);
            View findViewById = view.findViewById(R.id.title_label);
            Intrinsics.checkNotNullExpressionValue(findViewById, Strings.decode(""));
            this.titleLabel = (TextView) findViewById;
            View findViewById2 = view.findViewById(com.clean.iandroidh.scts.banana.R.id.a4j);
            Intrinsics.checkNotNullExpressionValue(findViewById2, Strings.decode(""));
            this.sizeLabel = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.dividerView);
            Intrinsics.checkNotNullExpressionValue(findViewById3, Strings.decode(""));
            this.divider = findViewById3;
        }
    }
}
