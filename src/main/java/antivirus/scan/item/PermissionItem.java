/*
 * Shows a list row that asks the user to enable an assistant feature needing runtime permissions.
 * A click on the process button goes to onProcessClick, which logs an event and calls
 * checkAndRequestPermissions with the item's onComplete. If nothing is missing, the assistant is
 * enabled and the row plays the same two-stage exit as DangerTypeItem, ending in
 * PermissionCallbackRunnable. Otherwise the missing permissions are requested from the activity
 * and the row stays. The exit needs the holder stored by bindViewHolder.
 */
package antivirus.scan.item;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.oh.app.R;

import app.core.framework.analytics.Analytics;
import f.n.h.b.a.AppContext;
import f.n.h.b.a.BaseActivity;
import lib.text.codec.Strings;
import app.core.main.anim.CubicBezierInterpolator;
import app.belronia.util.BelroNiaHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint API-level check for Activity.requestPermissions, which exists only from API
 * 23.
 */
@SuppressLint("NewApi")
public final class PermissionItem extends AbstractFlexibleItem<DangerViewHolder> {

    /**
     * Set on every button click, whether or not any permission is granted afterwards.
     */
    public boolean granted;

    public final BaseActivity activity;

    public DangerViewHolder holder;

    public final Function1<AbstractFlexibleItem<?>, Unit> onComplete;

    /**
     * Given by the constructor, and set to true by PermissionCallbackRunnable once the slide-out
     * ends.
     */
    public boolean completed;

    public PermissionItem(BaseActivity activity, boolean completed, Function1<? super AbstractFlexibleItem<?>, Unit> onComplete) {
        super();
        Intrinsics.checkNotNullParameter(activity, Strings.get(""));
        Intrinsics.checkNotNullParameter(onComplete, Strings.get(""));
        this.activity = activity;
        this.completed = completed;
        this.onComplete = (Function1<AbstractFlexibleItem<?>, Unit>) (Function1) onComplete;
    }

    public final boolean areAllPermissionsGranted() {
        BelroNiaHelper helper = BelroNiaHelper.instance;
        Context context = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(context, Strings.get(""));
        // True when the helper reports no missing permissions. The cast requires the returned list
        // to be an ArrayList.
        return  ((ArrayList<String>)helper.getMissingPermissions(context, true)).isEmpty();
    }

    public final void checkAndRequestPermissions(final Function1<? super AbstractFlexibleItem<?>, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, Strings.get(""));
        if (areAllPermissionsGranted()) {
            // The assistant is enabled here and again in PermissionCallbackRunnable after the
            // slide-out.
            BelroNiaHelper.instance.setAssistantEnabled(true);
            animateOut(callback);
        } else {
            BaseActivity activity = this.activity;

            BelroNiaHelper belroNiaHelper = BelroNiaHelper.instance;
            List<String> missingPermissions = belroNiaHelper.getMissingPermissions(activity, false);
            String[] array = missingPermissions.toArray(new String[0]);
            if (array == null) throw new NullPointerException(Strings.get(""));
            // This branch starts no animation, so the row stays until the button is clicked again
            // when every permission is granted.
            activity.requestPermissions(array, 0);
        }
    }

    public final void animateOut(final Function1<? super AbstractFlexibleItem<?>, Unit> callback) {
        final DangerViewHolder holder = this.holder;
        // Without a bound holder there is nothing to animate, and the callback never runs.
        if (holder == null) return;
        // The same 0 to 2 fade over 500 ms as in DangerTypeItem, read by updateFadeAlpha below.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 2.0f);
        animator.setDuration(500);
        animator.setInterpolator(new CubicBezierInterpolator(0.4f, 0.00f, 0.2f, 1.0f));
        animator.addUpdateListener(it -> updateFadeAlpha(holder, it));
        Intrinsics.checkNotNullExpressionValue(animator, Strings.get(""));
        // The listener starts the slide-out and carries callback forward so it reaches
        // PermissionCallbackRunnable.
        animator.addListener(new PermissionAnimatorListener(holder, callback, this));
        animator.start();
    }

    @Override
    public DangerViewHolder createViewHolder(final View view, FlexibleAdapter adapter) {
        Intrinsics.checkNotNullParameter(view, Strings.get(""));
        Intrinsics.checkNotNullParameter(adapter, Strings.get(""));
        return new DangerViewHolder(view, adapter);
    }

    
    @Override
    public void bindViewHolder( FlexibleAdapter adapter, DangerViewHolder holder,  int position,  List payloads) {
        Intrinsics.checkNotNullParameter(adapter, Strings.get(""));
        Intrinsics.checkNotNullParameter(holder, Strings.get(""));
        Intrinsics.checkNotNullParameter(payloads, Strings.get(""));
        this.holder = holder;
        // The texts, hidden check mark and icon are the same on every bind; this row has no
        // flagged state.
        holder.title.setText(Strings.get(""));
        holder.subTitle.setText(Strings.get(""));
        holder.processButton.setText(Strings.get(""));
        holder.checkMark.setAlpha(0.0f);
        holder.icon.setImageResource(R.drawable.svg_antivirus_icon_call_helper_assistant_dangers);
        holder.processButton.setOnClickListener(it -> onProcessClick(this, it));
        // The translation is reset because a recycled view may still be offset by an earlier
        // slide-out.
        holder.itemView.setTranslationX(0.0f);
    }

    @Override
    public boolean equals(Object other) {
        // Identity equality keeps each permission item distinct for the adapter.
        return this == other;
    }

    public final BaseActivity getActivity() {
        return activity;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_antivirus_dangerous;
    }

    /**
     * Animated value runs from 0 to 2: the first half fades the button out,
     * the second half fades the check mark in.
     */
    public static void updateFadeAlpha(
            final DangerViewHolder dangerHolder,
            final ValueAnimator event) {
        Intrinsics.checkNotNullParameter(dangerHolder, Strings.get(""));
        Object animateValue = event.getAnimatedValue();
        if (animateValue == null) {
            throw new NullPointerException(Strings.get(""));
        }
        final float value = (Float)animateValue;
        // Example: 0.25 leaves the button at 0.75 alpha; 1.75 hides the button and shows the check
        // mark at 0.75.
        if (value <= 1f) {
            dangerHolder.processButton.setAlpha(1 - value);
        } else {
            dangerHolder.processButton.setAlpha(0f);
            dangerHolder.checkMark.setAlpha(value - 1);
        }
    }

    public static void onProcessClick(
            final PermissionItem item,
            final View view) {
        Intrinsics.checkNotNullParameter(item, Strings.get(""));
        item.granted = true;
        Analytics.logEvent(Strings.get(""), null);
        // Passes the item's own onComplete, so the owner gets this item only after a successful
        // check and the full exit.
        item.checkAndRequestPermissions(item.onComplete);
    }
}
