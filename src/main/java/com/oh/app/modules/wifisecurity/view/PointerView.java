/*
 * An AppCompatImageView that adds nothing to drawing or layout: its constructor only runs the base
 * constructor and checks that the context is non-null, and maxSize is fixed at 224.
 */
package com.oh.app.modules.wifisecurity.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class PointerView extends AppCompatImageView {
    public final int maxSize = 224;

    public PointerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        new LinkedHashMap();
    }
}
