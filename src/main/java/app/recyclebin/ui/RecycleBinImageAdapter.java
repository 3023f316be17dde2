/*
 * A grid cell for one recycle-bin image, wrapping a RecycleBinEntry as a MediaTask.
 * createViewHolder sizes each cell to a square a third of the screen wide. bindViewHolder fills
 * the size label, loads the image with Glide and shows the selection state from the inherited
 * finished flag. Tapping the checkbox area flips that flag, redraws the adapter and calls the
 * listener so the owning screen can react.
 */
package app.recyclebin.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.view.ThreeStateView;

import app.media.task.MediaTask;
import app.recyclebin.model.RecycleBinEntry;

import app.util.SizeFormatter;
import app.core.ui.screen.ScreenUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import static lib.text.codec.Strings.decode;

public final class RecycleBinImageAdapter extends MediaTask {

    public final RecycleBinEntry item;

    public final Context context;

    /**
     * Invoked after every checkbox tap, once the flag has changed and the adapter has been told to
     * redraw.
     */
    public final Function0<Unit> kRefreshCheckState;

    public RecycleBinImageAdapter(Context context, RecycleBinEntry item, Function0<Unit> listener) {
        super(item);
        Intrinsics.checkNotNullParameter(context, decode(""));
        Intrinsics.checkNotNullParameter(item, decode(""));
        Intrinsics.checkNotNullParameter(listener, decode(""));
        this.context = context;
        this.item = item;
        this.kRefreshCheckState = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.space_clean_detail_image_item;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder viewHolder, int i, List list) {
        ImageViewHolder holder = (ImageViewHolder) viewHolder;
        holder.sizeLabel.setText(SizeFormatter.FileSizeFormatter.format(this.item.getFileSize(), true));
        // Loads from info.name, the record's own field, not from the entry's name field that
        // getPath returns.
        com.bumptech.glide.Glide.with(this.context).load(this.item.info.name).centerCrop().into(holder.imageView);
        // finished false shows state 1 and finished true shows state 0.
        holder.threeStateView.setState(!this.finished ? 1 : 0);
        // Holders are reused, so each bind replaces the click listener with one tied to this item.
        holder.checkboxContainer.setOnClickListener(view -> onItemClick(RecycleBinImageAdapter.this, holder, adapter, view));
    }

    public static final void onItemClick(RecycleBinImageAdapter this$0, ImageViewHolder holder, FlexibleAdapter flexibleAdapter, View it) {
        Intrinsics.checkNotNullParameter(this$0, decode(""));
        Intrinsics.checkNotNullParameter(holder, decode(""));
        // Reading the shown state toggles the flag: with finished false the view shows 1, so the
        // tap sets it true and the redraw shows 0; the next tap reads 0 and sets it false.
        this$0.finished = holder.threeStateView.getState() != 0;
        // With no adapter the view is not redrawn, but the flag and the callback still update.
        if (flexibleAdapter != null) {
            flexibleAdapter.notifyDataSetChanged();
        }
        this$0.kRefreshCheckState.invoke();
    }

    @Override
    public boolean equals(Object other) {
        // Identity only: two cells over equal entries are never equal.
        return this == other;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        Intrinsics.checkNotNullParameter(view, decode(""));
        // A 1080-pixel-wide screen gives 360-pixel cells; the cast truncates, so 1081 also gives
        // 360.
        int pixels = (int) (ScreenUtils.getScreenWidth() / 3.0F);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(pixels, pixels);
        view.setLayoutParams(layoutParams);
        return new ImageViewHolder(view, flexibleAdapter);
    }

    public static final class ImageViewHolder extends FlexibleViewHolder {

        public final AppCompatImageView imageView;

        public final TextView sizeLabel;

        public final ThreeStateView threeStateView;

        public final ViewGroup checkboxContainer;

        /**
         * Looks up the four child views once; a missing id fails the null check here instead of at
         * bind time.
         */
        public ImageViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter, false);
            Intrinsics.checkNotNullParameter(view, decode(""));
            View viewById = view.findViewById(R.id.image_view);
            Intrinsics.checkNotNullExpressionValue(viewById, decode(""));
            this.imageView = (AppCompatImageView) viewById;
            View viewById2 = view.findViewById(R.id.size_label);
            Intrinsics.checkNotNullExpressionValue(viewById2, decode(""));
            this.sizeLabel = (TextView) viewById2;
            View viewById3 = view.findViewById(R.id.three_state_view);
            Intrinsics.checkNotNullExpressionValue(viewById3, decode(""));
            this.threeStateView = (ThreeStateView) viewById3;
            View viewById4 = view.findViewById(R.id.checkbox_container);
            Intrinsics.checkNotNullExpressionValue(viewById4, decode(""));
            this.checkboxContainer = (ViewGroup) viewById4;
        }
        
    }
    
}
