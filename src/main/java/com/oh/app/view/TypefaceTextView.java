package com.oh.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.oh.app.R;

/** A TextView whose font family is named by the typeface_name attribute. */
public class TypefaceTextView extends AppCompatTextView {

    public TypefaceTextView(Context context) {
        this(context, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode() && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
            String name = typedArray.getString(R.styleable.TypefaceTextView_typeface_name);
            typedArray.recycle();
            if (name != null) {
                setTypeface(Typeface.create(name, Typeface.NORMAL));
            }
        }
    }
}
