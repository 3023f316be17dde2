package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import lib.text.codec.Strings;
import app.photo.scan.ScanImageInfo;
import shared.helper.util.checks.MenuHelper;

import g.a.b.e;
import g.a.b.j.a_2;
import g.a.c.d_2;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PhotoImageItem extends a_2 {
    public final Context context;
    public final ScanImageInfo photo;

    public PhotoImageItem(Context context, ScanImageInfo photo) {
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        Intrinsics.checkNotNullParameter(photo, Strings.decode(""));
        this.context = context;
        this.photo = photo;
    }

    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int hashCode() {
        return PhotoImageItem.class.hashCode();
    }

    @Override
    public int o00() {
        return R.layout.photo_manager_image_item;
    }

    @Override
    public RecyclerView.ViewHolder ooO(View view, e flexibleAdapter) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        Intrinsics.checkNotNullParameter(flexibleAdapter, Strings.decode(""));
        return new ImageViewHolder(view, flexibleAdapter);
    }

    @Override
    public void O(e flexibleAdapter, RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        Intrinsics.checkNotNullParameter(flexibleAdapter, Strings.decode(""));
        Intrinsics.checkNotNullParameter(viewHolder, Strings.decode(""));
        Intrinsics.checkNotNullParameter(payloads, Strings.decode(""));
        ((f.e.a.e) f.e.a.b.o00(this.context).o00(this.photo.filePath).o0()).b(((ImageViewHolder) viewHolder).image);
        ((ImageViewHolder) viewHolder).description.setText(String.valueOf(this.photo.mediaType));
    }

    public static final class ImageViewHolder extends d_2 {
        public final AppCompatImageView image;
        public final TextView description;

        public ImageViewHolder(View view, e<?> adapter) {
            super(view, adapter, false);
            MenuHelper.checkParams("", view, "", adapter);
            View findViewById = view.findViewById(R.id.image_view);
            Intrinsics.checkNotNullExpressionValue(findViewById, Strings.decode(""));
            this.image = (AppCompatImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.desc_label);
            Intrinsics.checkNotNullExpressionValue(findViewById2, Strings.decode(""));
            this.description = (TextView) findViewById2;
        }
    }
}
