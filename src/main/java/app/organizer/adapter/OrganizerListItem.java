/*
 * A FlexibleAdapter row that shows one NotificationInfo with an icon, an app name, an optional
 * second line and a check box. The item keeps its own checked flag. Each bind copies the flag into
 * the holder's check box, and the box writes user changes back before passing them to an optional
 * outside listener. Equality and hashing use only the NotificationInfo id, so the adapter treats
 * two items with the same id as the same row.
 */
package app.organizer.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import lib.text.codec.Strings;
import app.notification.organizer.data.NotificationInfo;
import app.core.ui.AppInfoCache;
import f.n.h.b.a.AppContext;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class OrganizerListItem extends AbstractFlexibleItem {
    /**
     * Optional. It is read afresh on every check change, so it may be set or replaced after
     * binding, and it runs after the item's own flag is updated.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * Becomes true on the first bind and stays true.
     */
    public boolean firstBindDone;
    public NotificationInfo item;
    /**
     * Holds the state for the check box: the view is reset from this on every bind, so the state
     * survives view recycling.
     */
    public boolean checked;

    public OrganizerListItem(NotificationInfo item, boolean checked) {
        Intrinsics.checkNotNullParameter(item, Strings.text(""));
        this.item = item;
        this.checked = checked;
        // switch off the base item flags
        setSelectable(false);
        setDraggable(false);
        setSwipeable(false);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        Intrinsics.checkNotNullParameter(adapter, Strings.text(""));
        Intrinsics.checkNotNullParameter(holder, Strings.text(""));
        Intrinsics.checkNotNullParameter(payloads, Strings.text(""));
        CheckItemViewHolder checkItemViewHolder = (CheckItemViewHolder) holder;
        // Compares the title against a fixed string. On a match a bundled drawable is shown;
        // otherwise the title is passed to the app icon cache as its lookup key.
        if (Intrinsics.areEqual(item.title, Strings.text(""))) {
            checkItemViewHolder.icon.setImageDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.svg_guide_notification_icon));
        } else {
            checkItemViewHolder.icon.setImageDrawable(AppInfoCache.INSTANCE.getAppIcon(item.title));
        }
        checkItemViewHolder.titleView.setText(item.appName);
        // A null or empty groupKey hides the second line with GONE, which also removes it from the
        // layout.
        if (TextUtils.isEmpty(item.groupKey)) {
            checkItemViewHolder.contentView.setVisibility(View.GONE);
        } else {
            checkItemViewHolder.contentView.setVisibility(View.VISIBLE);
            checkItemViewHolder.contentView.setText(item.groupKey);
        }
        // Detach first: on a recycled holder the previous item's lambda would otherwise see this
        // setChecked, overwrite that item's flag and fire its outside listener.
        checkItemViewHolder.checkBox.setOnCheckedChangeListener(null);
        checkItemViewHolder.checkBox.setChecked(this.checked);
        // Attached only after the state is restored, so only later changes reach this item and its
        // listener.
        checkItemViewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            this.checked = isChecked;
            CompoundButton.OnCheckedChangeListener listener = this.checkedChangeListener;
            if (listener != null) {
                listener.onCheckedChanged(buttonView, isChecked);
            }
        });
        if (!this.firstBindDone) {
            this.firstBindDone = true;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        // Requires the exact class, so subclasses never compare equal; the instanceof test that
        // follows then always holds.
        if (!Intrinsics.areEqual(OrganizerListItem.class, other.getClass())) {
            return false;
        } else {
            // Only item.id decides equality, matching hashCode.
            return other instanceof OrganizerListItem && this.item.id == ((OrganizerListItem) other).item.id;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_organizer_list_content_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        Intrinsics.checkNotNullParameter(view, Strings.text(""));
        Intrinsics.checkNotNullParameter(adapter, Strings.text(""));
        return new CheckItemViewHolder(view, adapter);
    }

    @Override
    public int hashCode() {
        // Derived from the same id as equals; for example, two items wrapping different
        // NotificationInfo objects that both have id 42 hash and compare equal.
        return Long.hashCode(this.item.id);
    }

    /**
     * Looks up its five views once, at creation, so a layout without one of the ids fails when the
     * holder is built, not at bind time.
     */
    public static final class CheckItemViewHolder extends FlexibleViewHolder {
        public final ViewGroup frontView;
        public final CheckBox checkBox;
        public final ImageView icon;
        public final TextView titleView;
        public final TextView contentView;

        public CheckItemViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter, false);
            Intrinsics.checkNotNullParameter(view, "");
            Intrinsics.checkNotNullParameter(adapter, "");
            // Looked up in the order check box, icon, title, content, front view; the first
            // missing view throws NullPointerException and the remaining fields are never set.
            View findViewById = view.findViewById(R.id.check_box);
            if (findViewById != null) {
                this.checkBox = (CheckBox) findViewById;
                View findViewById2 = view.findViewById(R.id.icon_image_view);
                if (findViewById2 != null) {
                    this.icon = (ImageView) findViewById2;
                    View findViewById3 = view.findViewById(R.id.title_text_view);
                    if (findViewById3 != null) {
                        this.titleView = (TextView) findViewById3;
                        View findViewById4 = view.findViewById(R.id.content_text_view);
                        if (findViewById4 != null) {
                            this.contentView = (TextView) findViewById4;
                            View findViewById5 = view.findViewById(R.id.front_view);
                            if (findViewById5 != null) {
                                this.frontView = (ViewGroup) findViewById5;
                                return;
                            }
                            throw new NullPointerException(Strings.text(""));
                        }
                        throw new NullPointerException(Strings.text(""));
                    }
                    throw new NullPointerException(Strings.text(""));
                }
                throw new NullPointerException(Strings.text(""));
            }
            throw new NullPointerException(Strings.text(""));
        }
    }
}
