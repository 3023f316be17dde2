package com.oh.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.oh.app.R;

/** A check box of three states: 0 all checked, 1 none checked, 2 partly checked. */
public class ThreeStateView extends AppCompatImageView {
    private int state = 1;

    public ThreeStateView(Context context) {
        this(context, null);
    }

    public ThreeStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(1);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        if (state == 0) {
            setImageResource(R.drawable.svg_check_box_selected);
        } else if (state == 2) {
            setImageResource(R.drawable.svg_check_box_partial);
        } else {
            setImageResource(R.drawable.svg_check_box_unselected);
        }
    }
}
