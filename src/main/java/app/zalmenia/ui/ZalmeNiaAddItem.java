/*
 * Shows one installed app as a row in a FlexibleAdapter list, with its label, its icon and a check
 * box. Ticking the box adds the app's package name to a white list stored as one delimited string
 * in ProcessScanner's preferences, and unticking removes it. Every change reads the stored string,
 * splits it into a list, edits the list, and writes the joined result back.
 */
package app.zalmenia.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import lib.text.codec.Strings;
import app.core.ui.AppInfoCache;
import app.boost.process.ProcessScanner;
import common.build.generated.outline.MenuHelper;

import com.oh.app.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ZalmeNiaAddItem extends AbstractFlexibleItem {
    public final String packageName;
    /**
     * Mirrors the check box. It is written in onCheckChanged and read at bind time, so a recycled
     * row shows the right state.
     */
    public boolean selected;

    public ZalmeNiaAddItem(String str, boolean z) {
        Intrinsics.checkNotNullParameter(str, Strings.decode(""));
        this.packageName = str;
        this.selected = z;
    }

    /**
     * Uses identity equality, so two items for the same package still count as different entries
     * in the adapter.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_game_boost_add_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        Intrinsics.checkNotNullParameter(flexibleAdapter, Strings.decode(""));
        return new AddItemHolder(view, flexibleAdapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int i2, List list) {
        Intrinsics.checkNotNullParameter(viewHolder, Strings.decode(""));
        final AddItemHolder addItemHolder = (AddItemHolder) viewHolder;
        addItemHolder.nameView.setText(AppInfoCache.INSTANCE.getAppLabelByPackage(this.packageName));
        addItemHolder.iconView.setImageDrawable(AppInfoCache.INSTANCE.getAppIcon(this.packageName));
        addItemHolder.checkBox.setChecked(this.selected);
        addItemHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ZalmeNiaAddItem.onCheckChanged(addItemHolder, ZalmeNiaAddItem.this, view);
            }
        });
    }

    /**
     * Called after the click, so isChecked already holds the new state. The item's selected field
     * is updated to match before the stored list is changed.
     */
    public static final void onCheckChanged(AddItemHolder addItemHolder, ZalmeNiaAddItem zalmeNiaAddItem, View view) {
        Intrinsics.checkNotNullParameter(addItemHolder, Strings.decode(""));
        Intrinsics.checkNotNullParameter(zalmeNiaAddItem, Strings.decode(""));
        zalmeNiaAddItem.selected = addItemHolder.checkBox.isChecked();
        if (zalmeNiaAddItem.selected) {
            ProcessScanner processScanner = ProcessScanner.INSTANCE;
            String packageName = zalmeNiaAddItem.packageName;
            if (processScanner == null) {
                throw null;
            }
            Intrinsics.checkNotNullParameter(packageName, Strings.decode(""));
            String saved = ProcessScanner.prefs.getString(ProcessScanner.PREF_KEY, "");
            Intrinsics.checkNotNull(saved);
            // Splitting the stored string gives the current entries. An empty string splits into a
            // single empty entry, so adding "a" to it stores "a" followed by the delimiter.
            List<String> whiteList = CollectionsKt.toMutableList(
                    StringsKt.split(saved, new String[]{ProcessScanner.LIST_DELIMITER}, false, 0));
            ((ArrayList<String>) whiteList).add(0, packageName);
            ProcessScanner.prefs.putString(ProcessScanner.PREF_KEY,
                    CollectionsKt.joinToString(whiteList, ProcessScanner.LIST_DELIMITER, "", "", -1, "...", null));
        } else {
            ProcessScanner processScanner = ProcessScanner.INSTANCE;
            String packageName = zalmeNiaAddItem.packageName;
            if (processScanner == null) {
                throw null;
            }
            Intrinsics.checkNotNullParameter(packageName, Strings.decode(""));
            String saved = ProcessScanner.prefs.getString(ProcessScanner.PREF_KEY, "");
            Intrinsics.checkNotNull(saved);
            List<String> whiteList = CollectionsKt.toMutableList(
                    StringsKt.split(saved, new String[]{ProcessScanner.LIST_DELIMITER}, false, 0));
            ((ArrayList<String>) whiteList).remove(packageName);
            ProcessScanner.prefs.putString(ProcessScanner.PREF_KEY,
                    CollectionsKt.joinToString(whiteList, ProcessScanner.LIST_DELIMITER, "", "", -1, "...", null));
        }
    }

    /**
     * Looks up the label, the icon and the check box once when the holder is created, so binding
     * does no further view searches.
     */
    public static final class AddItemHolder extends FlexibleViewHolder {
        public final CheckBox checkBox;
        public final ImageView iconView;
        public final TextView nameView;

        public AddItemHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter, true);
            MenuHelper.checkParameters("", view, "", (Object) adapter);
            View findViewById = view.findViewById(R.id.appNameLabel);
            Intrinsics.checkNotNullExpressionValue(findViewById, Strings.decode(""));
            this.nameView = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.iconImageView);
            Intrinsics.checkNotNullExpressionValue(findViewById2, Strings.decode(""));
            this.iconView = (ImageView) findViewById2;
            View findViewById3 = view.findViewById(R.id.checkBox);
            Intrinsics.checkNotNullExpressionValue(findViewById3, Strings.decode(""));
            this.checkBox = (CheckBox) findViewById3;
        }
    }
}
