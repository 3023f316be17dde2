package app.media.task;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.calrerex.ImagePreviewActivity;

import lib.text.codec.Strings;
import app.cleaner.core.modules.calrerex.media.Photo;

import g.a.b.e;

import g.a.c.d_2;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class AlbumItem extends g.a.b.j.a_2 {
    public final String albumName;
    public final String coverPath;
    public final ArrayList<Photo> items;

    public AlbumItem(String albumName, String coverPath, ArrayList<Photo> items) {
        Intrinsics.checkNotNullParameter(albumName, Strings.decode(""));
        Intrinsics.checkNotNullParameter(coverPath, Strings.decode(""));
        Intrinsics.checkNotNullParameter(items, Strings.decode(""));
        this.albumName = albumName;
        this.coverPath = coverPath;
        this.items = items;
    }

    @Override
    public int o00() {
        return R.layout.item_photo_video_clean_album;
    }

    @Override
    public RecyclerView.ViewHolder ooO(View view, e flexibleAdapter) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        Intrinsics.checkNotNullParameter(flexibleAdapter, Strings.decode(""));
        return new AlbumViewHolder(view, flexibleAdapter);
    }

    @Override
    public void O(e flexibleAdapter, RecyclerView.ViewHolder holder, int position, List list) {
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        Intrinsics.checkNotNullParameter(albumViewHolder, Strings.decode(""));
        albumViewHolder.albumNameLabel.setText(this.albumName);
        albumViewHolder.pictureNumLabel.setText(String.valueOf(this.items.size()));
        ((f.e.a.e) f.e.a.b.oo0(albumViewHolder.coverImage).o00(this.items.get(0).path).o0()).b(albumViewHolder.coverImage);
        albumViewHolder.itemView.setOnClickListener(view -> openAlbumPreview(albumViewHolder, this, view));
    }

    public static final void openAlbumPreview(AlbumViewHolder albumViewHolder, AlbumItem albumItem, View view) {
        Intrinsics.checkNotNullParameter(albumViewHolder, Strings.decode(""));
        Intrinsics.checkNotNullParameter(albumItem, Strings.decode(""));
        Context context = albumViewHolder.itemView.getContext();
        Intent intent = new Intent(albumViewHolder.itemView.getContext(), ImagePreviewActivity.class);
        intent.putExtra(Strings.decode(""), albumItem.albumName);
        intent.putExtra(Strings.decode(""), albumItem.coverPath);
        context.startActivity(intent);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public static final class AlbumViewHolder extends d_2 {
        public final TextView albumNameLabel;
        public final ImageView coverImage;
        public final TextView pictureNumLabel;

        public AlbumViewHolder(View view, e<?> flexibleAdapter) {
            super(view, flexibleAdapter, true);
            f.b.a.a.a_2.T("", view, "", flexibleAdapter);
            View findViewById = view.findViewById(R.id.albumNameLabel);
            Intrinsics.checkNotNullExpressionValue(findViewById, Strings.decode(""));
            this.albumNameLabel = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.pictureNumLabel);
            Intrinsics.checkNotNullExpressionValue(findViewById2, Strings.decode(""));
            this.pictureNumLabel = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.imageView);
            Intrinsics.checkNotNullExpressionValue(findViewById3, Strings.decode(""));
            this.coverImage = (ImageView) findViewById3;
        }
    }
}
