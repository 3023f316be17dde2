/*
 * Supplies a RecyclerView with one row per string in items, each showing the icon AppInfoCache
 * returns for that string. The adapter keeps the caller's list object itself, so getItemCount
 * follows later edits, which RecyclerView shows only after a notify call. onCreateViewHolder
 * inflates a row and IconViewHolder finds its ImageView once; onBindViewHolder then only swaps the
 * drawable for the string at that position.
 */
package app.boost.process;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import lib.text.codec.Strings;
import app.core.ui.AppInfoCache;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ZalmeNiaAdapter extends RecyclerView.Adapter<ZalmeNiaAdapter.IconViewHolder> {
    public final List<String> items;

    public ZalmeNiaAdapter(List<String> items) {
        Intrinsics.checkNotNullParameter(items, Strings.decode(""));
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, Strings.decode(""));
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_boost_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemView, Strings.decode(""));
        return new IconViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        IconViewHolder viewHolder = holder;
        Intrinsics.checkNotNullParameter(viewHolder, Strings.decode(""));
        // Holders are recycled, so the drawable is set on every bind to replace the previous row's
        // icon.
        String packageName = this.items.get(position);
        viewHolder.iconView.setImageDrawable(AppInfoCache.INSTANCE.getAppIcon(packageName));
    }

    public static final class IconViewHolder extends RecyclerView.ViewHolder {

        public final ImageView iconView;

        public IconViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, Strings.decode(""));
            // The lookup runs once per holder; the cast throws ClassCastException if the view with
            // this id is not an ImageView.
            View findViewById = view.findViewById(R.id.iconImageView);
            Intrinsics.checkNotNullExpressionValue(findViewById, Strings.decode(""));
            this.iconView = (ImageView) findViewById;
        }
    }
}
