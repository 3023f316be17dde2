package app.belronia.importnumbers;

import android.view.View;
import android.widget.TextView;

import com.oh.app.R;
import com.oh.app.view.ThreeStateView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public final class ImportNumberItem extends AbstractFlexibleItem<ImportNumberItem.ImportNumberHolder> {

    public final String title;
    public final String subtitle;
    /**
     * Left at its default of false by the constructor, so new rows start unselected.
     */
    public boolean selected;
    public ImportNumberItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    // The Kotlin screen reads and flips the selection as a property
    public boolean isSelected() {
        return selected;
    }

    /**
     * Only the field changes here. The view shows the new state only once the adapter binds this
     * row again.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, ImportNumberHolder importNumberHolder, int i, List list) {
        importNumberHolder.titleLabel.setText(title);
        importNumberHolder.subtitleLabel.setText(subtitle);
        // Selected maps to state 0 and unselected to 1, the same mapping the blocked-history rows
        // use.
        importNumberHolder.threeStateView.setState(selected ? 0 : 1);
    }

    @Override
    public ImportNumberHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new ImportNumberHolder(view, flexibleAdapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.call_assistant_import_numbers_item;
    }

    @Override
    public int hashCode() {
        // All instances share one hash, consistent with identity equals, so rows with identical
        // text remain distinct items.
        return ImportNumberItem.class.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    public static final class ImportNumberHolder extends FlexibleViewHolder {
        public final TextView titleLabel;
        public final TextView subtitleLabel;
        public final ThreeStateView threeStateView;

        /**
         * Each view is looked up once, when the holder is created, and every later bind reuses it.
         */
        public ImportNumberHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter, false);
            View findViewById = view.findViewById(R.id.title_label);
            this.titleLabel = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.subtitle_label);
            this.subtitleLabel = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.three_state_view);
            this.threeStateView = (ThreeStateView) findViewById3;
        }
    }

}
