/*
 * An AppBarLayout behavior that rewrites nested fling velocity to follow the direction of the
 * latest pre-scroll. For RecyclerView targets flung downward, it sets the consumed flag from how
 * far the list has scrolled.
 */
package com.oh.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public final class FlingBehavior extends AppBarLayout.Behavior {

    public boolean scrollingUp;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // The velocity sign is forced to match scrollingUp: positive when the last pre-scroll
        // moved up, negative otherwise.
        if (velocityY > 0.0f && !scrollingUp) {
            velocityY *= -1;
        } else if (velocityY < 0.0f && scrollingUp) {
            velocityY *= -1;
        }
        boolean z = consumed;

        // Only let the app bar expand on a downward fling once the list is past its first few items.
        if (target instanceof RecyclerView && velocityY < 0.0f) {
            RecyclerView recyclerView = (RecyclerView) target;
            View childAt = recyclerView.getChildAt(0);
            // True only when the first attached child is at adapter position 4 or later; this
            // replaces the caller's consumed value.
            z = recyclerView.getChildAdapterPosition(childAt) > 3;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, z);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Recorded after the superclass handles the pre-scroll, for use by the next fling.
        scrollingUp = dy > 0;
    }
}
