/*
 * One row of the acquire checklist shown in a FlexibleAdapter list. It holds fixed text plus two
 * flags, done and highlighted, which AccAcquireView sets before calling updateDataSet.
 * bindViewHolder turns those flags into the row's look: a progress bar until done, then a one-time
 * cross-fade to the check image, with the title brighter while highlighted.
 */
package app.acquire;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import common.build.generated.outline.MenuHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public final class AccAcquireProgressItem extends AbstractFlexibleItem {
    /**
     * Only ever set to true in this code, by advanceProgress. Once it is true, binds stop
     * resetting the progress bar.
     */
    public boolean done;
    /**
     * Moved from row to row by scrollStep, so at most one row is highlighted at a time.
     */
    public boolean highlighted;
    public final String text;

    public static final class ProgressItemHolder extends FlexibleViewHolder {
        public final TextView titleLabel;
        public final ProgressBar progressBar;
        public final AppCompatImageView rightImageView;

        public ProgressItemHolder(View view, FlexibleAdapter<?> flexibleAdapter) {
            super(view, flexibleAdapter, false);
            View titleView = view.findViewById(R.id.title_label);
            this.titleLabel = (TextView) titleView;
            View progressView = view.findViewById(com.oh.ad.sub.app.R.id.progress_bar);
            this.progressBar = (ProgressBar) progressView;
            View imageView = view.findViewById(R.id.right_image_view);
            this.rightImageView = (AppCompatImageView) imageView;
        }
    }

    public AccAcquireProgressItem(Context context, String str) {
        super();
        MenuHelper.checkArguments("", context, "", str);
        this.text = str;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality, so two rows with the same text are still separate items. Hashing by
        // text stays consistent with this, because identical objects share their text.
        return this == obj;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        ProgressItemHolder progressItemHolder = (ProgressItemHolder) holder;
        progressItemHolder.titleLabel.setText(this.text);
        // Visibility 4 is INVISIBLE, so the image keeps its space. The done branch checks for
        // VISIBLE (0), so the cross-fade runs only on the first bind after done, and later binds
        // leave both views as they are.
        if (!this.done) {
            progressItemHolder.progressBar.setAlpha(1.0f);
            progressItemHolder.rightImageView.setVisibility(4);
        } else if (progressItemHolder.rightImageView.getVisibility() != 0) {
            // Cross-fade the progress bar into the check image
            progressItemHolder.rightImageView.setVisibility(0);
            // Starting from alpha 0 with a 50 ms delay makes the fade-in overlap the bar's 100 ms
            // fade-out.
            progressItemHolder.rightImageView.setAlpha(0.0f);
            progressItemHolder.progressBar.animate().setDuration(100L).alpha(0.0f).start();
            progressItemHolder.rightImageView.animate().setDuration(100L).alpha(1.0f).setStartDelay(50L).start();
        }
        // Runs on every bind, animating the title to 0.54 alpha when highlighted or 0.3 otherwise,
        // over 150 ms.
        progressItemHolder.titleLabel.animate().alpha(this.highlighted ? 0.54f : 0.3f).setDuration(150L).start();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new ProgressItemHolder(view, flexibleAdapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.acc_acquire_progress_item;
    }

    @Override
    public int hashCode() {
        return this.text.hashCode();
    }
}
