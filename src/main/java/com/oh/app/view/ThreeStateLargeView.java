package com.oh.app.view;

import android.content.Context;
import android.util.AttributeSet;

import f.j.b.j.a.DimensionUtils;

/**
 * The three-state check box with a larger touch area. A tap checks it (or clears it when it is all
 * checked) before the click listener runs, so listeners read the new state.
 */
public class ThreeStateLargeView extends ThreeStateView {

    public ThreeStateLargeView(Context context) {
        this(context, null);
    }

    public ThreeStateLargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = DimensionUtils.dp(8);
        setPadding(padding, padding, padding, padding);
        super.setOnClickListener(view -> toggle());
    }

    private void toggle() {
        setState(getState() == 0 ? 1 : 0);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(view -> {
            toggle();
            if (listener != null) {
                listener.onClick(view);
            }
        });
    }
}
