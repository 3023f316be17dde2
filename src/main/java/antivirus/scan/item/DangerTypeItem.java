/*
 * Shows one scan-result row in a FlexibleAdapter list, picking its title, subtitle, icon and
 * button from the type string and the flagged flag. bindViewHolder stores the holder it fills. A
 * click on the process button goes through onTypeClick, which may set a ScanPrefs flag and log an
 * event before it calls animateOut. animateOut needs that stored holder: it fades the button out
 * and the check mark in over 500 ms. TypeAnimatorListener then slides the row off to the left, and
 * TypeCallbackRunnable hands the item to onComplete, which is how the owner learns the row is
 * gone.
 */
package antivirus.scan.item;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import com.oh.app.R;

import app.core.framework.analytics.Analytics;
import lib.text.codec.Strings;
import app.core.main.anim.CubicBezierInterpolator;
import app.antivirus.scan.ScanPrefs;
import app.core.ui.AppInfoCache;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class DangerTypeItem extends AbstractFlexibleItem<DangerViewHolder> {
    /**
     * Last holder bound to this item. It stays null until bindViewHolder runs, and animateOut does
     * nothing while it is null.
     */
    public DangerViewHolder holder;

    public final String type;

    public final boolean flagged;

    /**
     * Receives this item through TypeCallbackRunnable once the slide-out has ended.
     */
    public final Function1<AbstractFlexibleItem<?>, Unit> onComplete;

    public DangerTypeItem(
            String type,boolean flagged,Function1<? super AbstractFlexibleItem<?>, Unit> onComplete) {
        super();
        Intrinsics.checkNotNullParameter(type, Strings.get(""));
        Intrinsics.checkNotNullParameter(onComplete, Strings.get(""));
        this.type = type;
        this.flagged = flagged;
        // The double cast only changes the wildcard type; the same function object is stored.
        this.onComplete = (Function1<AbstractFlexibleItem<?>, Unit>) (Function1) onComplete;
    }

    @Override
    public DangerViewHolder createViewHolder(final View view, FlexibleAdapter adapter) {
        Intrinsics.checkNotNullParameter(view, Strings.get(""));
        Intrinsics.checkNotNullParameter(adapter, Strings.get(""));
        return new DangerViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, DangerViewHolder holder, int position, List payloads) {
        Intrinsics.checkNotNullParameter(adapter, Strings.get(""));
        Intrinsics.checkNotNullParameter(holder, Strings.get(""));
        Intrinsics.checkNotNullParameter(payloads, Strings.get(""));
        this.holder = holder;
        // Switches on the hash first, then confirms with equals in each case. A different string
        // whose hash collides falls to break and leaves the views as they were. An unknown type
        // likewise only gets the click listener and the translation reset below.
        switch(getType().hashCode()) {
            case -1338600255:
                if (!getType().equals(Strings.get(""))) {
                    break;
                }

                // Flagged rows show the finished state: the button is INVISIBLE (4), so it is
                // hidden but keeps its space, and the check mark is fully shown. Unflagged rows
                // show the button as VISIBLE (0) and hide the check mark, so the fade in
                // updateFadeAlpha can reveal it.
                if (this.flagged) {
                    holder.title.setText(Strings.get(""));
                    holder.subTitle.setVisibility(0);
                    holder.subTitle.setText(Strings.get(""));
                    holder.processButton.setVisibility(4);
                    holder.checkMark.setAlpha(1.0f);
                    holder.icon.setImageResource(R.drawable.svg_antivirus_icon_clipboard);
                } else {
                    holder.title.setText(Strings.get(""));
                    holder.subTitle.setVisibility(0);
                    holder.subTitle.setText(Strings.get(""));
                    holder.processButton.setVisibility(0);
                    holder.processButton.setText(Strings.get(""));
                    holder.checkMark.setAlpha(0.0f);
                    holder.icon.setImageResource(R.drawable.svg_antivirus_icon_clipboard_dangerous);
                }
                break;
            case 868670910:
                if (getType() .equals(Strings.get(""))) {
                    if (this.flagged) {
                        holder.title.setText(Strings.get(""));
                        holder.subTitle.setVisibility(0);
                        holder.subTitle.setText(Strings.get(""));
                        holder.processButton.setVisibility(4);
                        holder.checkMark.setAlpha(1.0f);
                        holder.icon.setImageResource(R.drawable.svg_antivirus_icon_webpage_history);
                    } else {
                        holder.title.setText(Strings.get(""));
                        holder.subTitle.setText(Strings.get(""));
                        holder.processButton.setText(Strings.get(""));
                        holder.checkMark.setAlpha(0.0f);
                        holder.icon.setImageResource(R.drawable.svg_antivirus_icon_webpage_history_dangous);
                    }
                    break;
                } else {
                    break;
                }
            case 937170626:
                if (!getType() .equals(Strings.get(""))) {
                    break;
                }

                // This type has no flagged variant; it always shows the unfinished state with the
                // check mark hidden.
                holder.title.setText(Strings.get(""));
                holder.subTitle.setText(Strings.get(""));
                holder.processButton.setText(Strings.get(""));
                holder.checkMark.setAlpha(0.0f);
                holder.icon.setImageResource(R.drawable.svg_antivirus_icon_save_battery_screen_dangous);
                break;
            case 962221:
                if (!getType() .equals(Strings.get(""))) {
                    break;
                }
                holder.title.setText(Strings.get(""));
                TextView subTitle = holder.subTitle;
                StringBuilder sb = new StringBuilder();
                AppInfoCache cache = AppInfoCache.INSTANCE;
                // The collection is copied into this list only so that its size can be read.
                ArrayList<Object> apps = new ArrayList<>();
                Collection<?> collection;
                // Use the cached map once loading has finished, otherwise load the list directly
                if (AppInfoCache.loadLatch.getCount() == 0L) {
                    collection = AppInfoCache.appInfoMap.values();
                } else {
                    System.currentTimeMillis();
                    collection = cache.getInstalledApplications();
                }
                apps.addAll(collection);
                // Shows the count followed by a fixed string. For example, 57 apps gives "57" plus
                // that suffix.
                subTitle.setText(sb.append(apps.size()).append(Strings.get("")).toString());
                // A hidden button and a full check mark: this row is always shown as done.
                holder.processButton.setVisibility(4);
                holder.checkMark.setAlpha(1.0f);
                holder.icon.setImageResource(R.drawable.svg_antivirus_icon_virus);
                break;
            default:
                break;
        }
        // The listener is set again on every bind because holders are reused by other items.
        holder.processButton.setOnClickListener((it) -> onTypeClick(this, it));
        // Resets any offset left by an earlier slide-out, since the same row view may be recycled
        // for another item.
        holder.itemView.setTranslationX(0.0f);
    }

    @Override
    public boolean equals(Object other) {
        // Identity equality keeps two items with the same type and flag distinct for the adapter.
        return this == other;
    }

    public final String getType() {
        return type;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_antivirus_dangerous;
    }

    /**
     * Animated value runs from 0 to 2: the first half fades the button out,
     * the second half fades the check mark in.
     */
    public static void updateFadeAlpha(final DangerViewHolder dangerViewHolder,
                                       final ValueAnimator event) {
        Intrinsics.checkNotNullParameter(dangerViewHolder, Strings.get(""));
        Object animateValue = event.getAnimatedValue();
        // Throws if the animator carries no animated value.
        if (animateValue == null) {
            throw new NullPointerException(Strings.get(""));
        }
        final float value = (Float)animateValue;
        // Example: 0.5 gives the button an alpha of 0.5; 1.5 pins the button at 0 and gives the
        // check mark 0.5. The check mark is only written above 1, so until then it keeps the alpha
        // it was bound with.
        if (value <= 1) {
            dangerViewHolder.processButton.setAlpha(1 - value);
        } else {
            dangerViewHolder.processButton.setAlpha(0);
            dangerViewHolder.checkMark.setAlpha(value - 1);
        }
    }

    public final void animateOut() {
        final DangerViewHolder holder = this.holder;
        if (holder == null) {
            return;
        } else {
            // The 0 to 2 range over 500 ms gives each of the two fades about half the time, shaped
            // by the easing curve.
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 2.0f);
            animator.setDuration(500L);
            animator.setInterpolator(new CubicBezierInterpolator(0.4f, 0.00f, 0.2f, 1.00f));
            animator.addUpdateListener(it -> updateFadeAlpha(holder, it));
            Intrinsics.checkNotNullExpressionValue(animator, Strings.get(""));
            // Starts the second stage, the slide-out, when this fade ends.
            animator.addListener(new TypeAnimatorListener(holder, this));
            animator.start();
        }
    }

    public static void onTypeClick(
            final DangerTypeItem item,final View view) {
        Intrinsics.checkNotNullParameter(item, Strings.get(""));
        // Only two of the type strings change ScanPrefs and log an event; every type still
        // animates out afterwards.
        if (Intrinsics.areEqual(item.getType() , Strings.get(""))) {
            ScanPrefs.setFinished(true);
            Analytics.logEvent(Strings.get(""), null);
        } else if (Intrinsics.areEqual(item.getType() , Strings.get(""))) {
            ScanPrefs.setDangerFlag(true);
            Analytics.logEvent(Strings.get(""), null);
        }

        item.animateOut();
    }
}
