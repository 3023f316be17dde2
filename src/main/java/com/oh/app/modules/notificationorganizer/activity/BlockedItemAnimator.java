/*
 * Slides RecyclerView rows sideways by the root view's width. preAnimateAdd parks a new row to the
 * right, animateAdd slides it back to zero offset, and animateRemove pushes a row off to the left,
 * each using the base class's interpolator and listeners.
 */
package com.oh.app.modules.notificationorganizer.activity;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import lib.core.common.anim.BaseItemAnimator;

public final class BlockedItemAnimator extends BaseItemAnimator {
    @Override
    public void animateAdd(RecyclerView.ViewHolder viewHolder, int position) {
        ViewCompat.animate(viewHolder.itemView).translationX(0.0F).setInterpolator(interpolator)
                .setListener(new AddAnimatorListener(viewHolder)).start();
    }

    @Override
    public void animateRemove(RecyclerView.ViewHolder viewHolder, int position) {
        ViewCompat.animate(viewHolder.itemView).translationX(-(float) viewHolder.itemView.getRootView().getWidth())
                .setInterpolator(interpolator).setListener(new RemoveAnimatorListener(viewHolder)).start();
    }

    @Override
    public boolean preAnimateAdd(RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;
        // The start offset equals the root width, so on a 1080-pixel-wide root the row begins 1080
        // pixels right of its resting place.
        itemView.setTranslationX(itemView.getRootView().getWidth());
        return true;
    }
}
