/*
 * Backs one row of a FlexibleAdapter list that shows a privacy status card: an unresolved look
 * with a process button, or a resolved look with a visible check mark. bindViewHolder picks the
 * look from the dangerous flag, remembers the bound holder in currentHolder, and wires the process
 * button to onDismissClicked, which opens SettingsGuide. startRemoveAnimation runs on that
 * remembered holder in two phases. A ValueAnimator fades the button out and the check mark in,
 * then AnimationListener slides the row off to the left, and EndAction sets dangerous to true
 * before handing the item to the removal callback.
 */
package antivirus.scan.item;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.text.SpannableString;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import app.core.framework.analytics.Analytics;
import f.n.h.b.a.BaseActivity;
import lib.text.codec.Strings;
import app.core.main.anim.CubicBezierInterpolator;
import app.suite.main.antivirus.guide.SettingsGuide;
import app.toolkit.android.view.ext.ViewExtensions;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import kotlin.jvm.functions.Function1;

import java.util.List;

public final class AntivirusDangerousItem extends AbstractFlexibleItem {
    public final BaseActivity activity;
    public Dialog dialog;
    /**
     * Holder from the most recent bind; startRemoveAnimation animates this one, so it does nothing
     * until the item has been bound at least once.
     */
    public DangerViewHolder currentHolder;
    public final Function1<AbstractFlexibleItem<?>, kotlin.Unit> onRemove;
    /**
     * Chooses the bind branch: true gives the check-mark look and the privacy icon, false gives
     * the button look and the other icon; EndAction flips it to true after removal.
     */
    public boolean dangerous;
    public boolean pending;
    /**
     * Set by onDismissClicked when the process button is pressed; nothing in this class reads it.
     */
    public boolean dismissed;

    /**
     * End action of the slide-out in AnimationListener; onRemove here is the callback given to
     * startRemoveAnimation, not the item's own onRemove field.
     */
    public static final class EndAction implements Runnable {
        public final Function1<AbstractFlexibleItem<?>, kotlin.Unit> onRemove;

        public final AntivirusDangerousItem item;

        public EndAction(AntivirusDangerousItem item, Function1<? super AbstractFlexibleItem<?>, kotlin.Unit> onRemove) {
            this.item = item;
            this.onRemove = (Function1<AbstractFlexibleItem<?>, kotlin.Unit>) (Function1) onRemove;
        }

        @Override
        public final void run() {
            // The flag is set before the callback runs, so anything the callback triggers, such as
            // a rebind, already sees the resolved state.
            item.dangerous = true;
            onRemove.invoke(item);
        }
    }

    /**
     * isDangerous seeds the flag that decides the initial look; onRemove is stored but
     * startRemoveAnimation uses its own callback argument instead.
     */
    public AntivirusDangerousItem(BaseActivity baseActivity, boolean isDangerous, Function1<? super AbstractFlexibleItem<?>, kotlin.Unit> onRemove) {
        super();
        this.activity = baseActivity;
        this.dangerous = isDangerous;
        this.onRemove = (Function1<AbstractFlexibleItem<?>, kotlin.Unit>) (Function1) onRemove;
    }

    public final BaseActivity getActivity() {
        return this.activity;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_antivirus_dangerous;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter eVar) {
        return new DangerViewHolder(view, eVar);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter eVar, RecyclerView.ViewHolder holder, int i2, List list) {
        DangerViewHolder dangerViewHolder = (DangerViewHolder) holder;
        // Kept so a later startRemoveAnimation can reach the views without going through the
        // adapter.
        currentHolder = dangerViewHolder;
        if (dangerous) {
            SpannableString spannableString = new SpannableString(new StringBuilder().append("").append(6).append("").toString());
            ViewExtensions.highlight(spannableString, 7, String.valueOf(6).length() + 7);
            dangerViewHolder.title.setText(spannableString);
            // Visibility 4 is View.INVISIBLE, so the subtitle and button stop drawing but still
            // take up layout space and the row height stays the same.
            dangerViewHolder.subTitle.setVisibility(4);
            dangerViewHolder.processButton.setVisibility(4);
            dangerViewHolder.checkMark.setAlpha(1.0f);
        } else {
            SpannableString spannableString2 = new SpannableString(new StringBuilder().append(6).append("").toString());
            // String.valueOf(6).length() is 1, so the highlighted span runs from 0 to 1 and covers
            // exactly the digit at the start of the title.
            ViewExtensions.highlight(spannableString2, 0, String.valueOf(6).length());
            dangerViewHolder.title.setText(spannableString2);
            dangerViewHolder.subTitle.setText(Strings.decode(""));
            dangerViewHolder.processButton.setText(Strings.decode(""));
            // Starts fully transparent so the second half of the remove animation can fade the
            // check mark in from alpha 0.
            dangerViewHolder.checkMark.setAlpha(0.0f);
        }
        if (dangerous) {
            dangerViewHolder.icon.setImageResource(R.drawable.svg_antivirus_icon_privacy);
        } else {
            dangerViewHolder.icon.setImageResource(R.drawable.svg_antivirus_icon_privacy_dangous);
        }
        // A new listener is attached on every bind, so a recycled holder always reports clicks to
        // the item bound to it last.
        dangerViewHolder.processButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AntivirusDangerousItem.onDismissClicked(AntivirusDangerousItem.this, view);
            }
        });
        // Undoes any slide-out left on a recycled holder by an earlier removal, which ends at a
        // negative translationX equal to the row width.
        dangerViewHolder.itemView.setTranslationX(0.0f);
    }

    /**
     * Closes the activity's dialog first, then runs the confirm action, so the action starts with
     * no dialog on screen.
     */
    public static final void onConfirmClick(BaseActivity baseActivity, kotlin.jvm.functions.Function0 function0, View view) {
        baseActivity.dismissDialog();
        function0.invoke();
    }

    /**
     * Opens the settings guide before dismissing the dialog.
     */
    public static final void onCancelClick(BaseActivity baseActivity, View view) {
        SettingsGuide.open(baseActivity);
        baseActivity.dismissDialog();
    }

    /**
     * Marks the item dismissed, opens the settings guide for its activity and logs an analytics
     * event; the row itself stays in the list.
     */
    public static final void onDismissClicked(AntivirusDangerousItem antivirusDangerousItem, View view) {
        antivirusDangerousItem.dismissed = true;
        SettingsGuide.open(antivirusDangerousItem.activity);
        Analytics.logEvent(Strings.decode(""), null);
    }

    public final void startRemoveAnimation(final Function1<? super AbstractFlexibleItem<?>, kotlin.Unit> callback) {
        final DangerViewHolder dangerViewHolder = currentHolder;
        // With no bound holder there is nothing to animate, and the callback is never invoked.
        if (dangerViewHolder == null) {
            return;
        }
        // The range 0 to 2 over 500 ms splits into two halves that applyAnimationFrame maps to two
        // separate fades of about 250 ms each.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 2.0f);
        ofFloat.setDuration(500);
        ofFloat.setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                AntivirusDangerousItem.applyAnimationFrame(dangerViewHolder, valueAnimator);
            }
        });
        // The listener starts the slide-out only after this animator ends, which chains the two
        // phases.
        ofFloat.addListener(new AnimationListener(dangerViewHolder, this, callback));
        ofFloat.start();
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality: the adapter treats two instances as the same item only when they are
        // the same object.
        return this == o;
    }

    // Values 0..1 fade the button out, values 1..2 fade the check mark in.
    public static final void applyAnimationFrame(DangerViewHolder dangerViewHolder, ValueAnimator valueAnimator) {
        Object animatedValue = valueAnimator.getAnimatedValue();
        float floatValue = (Float) animatedValue;
        // For example, 0.4 gives the button alpha 0.6 and leaves the check mark unchanged, while
        // 1.3 pins the button at 0 and gives the check mark alpha 0.3.
        if (floatValue <= 1.0f) {
            dangerViewHolder.processButton.setAlpha(1.0f - floatValue);
        } else {
            dangerViewHolder.processButton.setAlpha(0.0f);
            dangerViewHolder.checkMark.setAlpha(floatValue - 1.0f);
        }
    }

    /**
     * Second phase of the removal; it holds the holder, item and callback captured when
     * startRemoveAnimation was called.
     */
    public static final class AnimationListener implements Animator.AnimatorListener {
        public final DangerViewHolder holder;
        public final AntivirusDangerousItem item;
        public final Function1 onRemove;

        public AnimationListener(DangerViewHolder dangerViewHolder, AntivirusDangerousItem antivirusDangerousItem, Function1 onRemove) {
            this.holder = dangerViewHolder;
            this.item = antivirusDangerousItem;
            this.onRemove = onRemove;
        }

        /**
         * Nothing happens on cancel, and Android still calls onAnimationEnd after a cancel, so the
         * row slides out anyway.
         */
        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // The row moves left by its full width, for example -1080 px for a 1080 px wide row,
            // over 500 ms with the same curve as the fade, then EndAction runs.
            ViewCompat.animate(holder.itemView).translationX(-holder.itemView.getWidth()).setDuration(500).setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f)).withEndAction(new EndAction(item, onRemove)).start();
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }
    }

}
