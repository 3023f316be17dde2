/*
 * Animator listener that makes its view visible (value 0) when the animator reports its start; the
 * cancel, end and repeat callbacks do nothing.
 */
package com.oh.app.modules.batterysaver;

import android.animation.Animator;
import android.view.View;

public final class ViewShowListener implements Animator.AnimatorListener {

	public final View view;

	public ViewShowListener(View view) {
		this.view = view;
	}

	public void onAnimationCancel(Animator animator) {
	}

	public void onAnimationEnd(Animator animator) {
	}

	public void onAnimationRepeat(Animator animator) {
	}

	public void onAnimationStart(Animator animator) {
		view.setVisibility(0);
	}
}
