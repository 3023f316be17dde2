/*
 * Represents a text-only card for one file category in a FlexibleAdapter list, without image
 * previews. addFile ignores repeated paths, appends files in arrival order and adds to totalSize;
 * clearFiles resets both, so the card can be filled again. bindViewHolder shows the title, size
 * and fixed description, and uses loading to switch between the progress bar and the preview area.
 * A tap opens SpaceDetailActivity for the first file's type.
 */
package app.clean.home.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.oh.app.R;
import com.oh.app.modules.spaceclean.SpaceDetailActivity;
import com.oh.clean.data.FileTypeInfo;

import lib.text.codec.Strings;
import app.util.SizeFormatter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class TextItemAdapter extends AbstractFlexibleItem<TextItemAdapter.TextItemHolder> {

    public final Context context;
    public final String title;
    public final int iconRes;
    public final String description;
    /**
     * Kept in arrival order with no sorting, so index 0 is the first file added, not the largest.
     */
    public final List<FileTypeInfo> files;
    public boolean loading;
    public long totalSize;

    public TextItemAdapter(Context context, String title, int iconRes, String description) {
        this.context = context;
        this.title = title;
        this.iconRes = iconRes;
        this.description = description;
        this.files = new ArrayList<>();
    }

    @Override
    public boolean equals(Object o) {
        // Equality is identity, so cards with matching content are still separate items.
        return this == o;
    }

    @Override
    public int hashCode() {
        // Built from title, totalSize and the files list, so the hash changes whenever addFile or
        // clearFiles runs.
        int result = context.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + Long.valueOf(totalSize).hashCode();
        result = 31 * result + files.hashCode();
        return result;
    }

    @Override
    public TextItemHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new TextItemHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, TextItemHolder holder, int position, List payloads) {
        holder.iconView.setImageResource(iconRes);

        holder.titleView.setText(title);
        holder.sizeView.setText(SizeFormatter.Companion.format(totalSize, true));
        holder.descView.setText(description);
        // A zero total gets the muted color and any positive total the highlighted one.
        holder.sizeView.setTextColor(ContextCompat.getColor(context,
                totalSize == 0 ? R.color.black_36_transparent : R.color.space_size_label_positive));

        holder.itemView.setOnClickListener(v -> openDetail());

        // Only the preview area and progress bar switch here; this method never changes the
        // description's visibility.
        if (loading) {
            holder.previewContainer.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.previewContainer.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.space_clean_home_text_item;
    }

    /**
     * Skips a file whose path is already held, so totalSize counts each path once.
     * TextUtils.equals treats two null paths as equal.
     */
    public void addFile(@NonNull FileTypeInfo file) {
        for (FileTypeInfo f : files) {
            if (TextUtils.equals(f.path, file.path)) {
                return;
            }
        }
        files.add(file);
        totalSize += file.size;
    }

    /**
     * Resets totalSize together with the list, so the sum always matches the files held.
     */
    public void clearFiles() {
        files.clear();
        totalSize = 0;
    }

    private void openDetail() {
        // Does nothing when no files are held; otherwise the first file's type tells the detail
        // screen what to show.
        if (files.size() > 0) {
            Intent intent = new Intent(context, SpaceDetailActivity.class);
            intent.putExtra(SpaceDetailActivity.EXTRA_CLEAN_TYPE, files.get(0).type);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Without NEW_TASK, starting an activity from a context that is not an Activity makes
            // the platform throw.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static final class TextItemHolder extends FlexibleViewHolder {

        public final AppCompatImageView iconView;
        public final TextView titleView;
        public final TextView sizeView;
        public final TextView descView;
        public final View previewContainer;
        public final ProgressBar progressBar;

        public TextItemHolder(@NonNull View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            iconView = view.findViewById(R.id.icon_image_view);
            titleView = view.findViewById(R.id.title_label);
            sizeView = view.findViewById(R.id.size_label);
            descView = view.findViewById(R.id.desc_label);
            previewContainer = view.findViewById(R.id.preview_image_container);
            progressBar = view.findViewById(com.oh.ad.sub.app.R.id.progress_bar);
        }
    }
}
