package com.oh.app.enter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import lib.text.codec.Strings;

import java.util.LinkedHashMap;

public final class SplashAdLayout extends FrameLayout {
    public Function1<? super Boolean, Unit> layoutAction;

    public SplashAdLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, Strings.decode(new byte[]{}, new byte[]{}));
        new LinkedHashMap();
    }

    @Override // android.view.View
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        // Notify the registered action whenever the layout pass runs
        Function1<? super Boolean, Unit> action = this.layoutAction;
        if (action != null) {
            action.invoke(Boolean.valueOf(z));
        }
    }

    public final void setLayoutAction(Function1<? super Boolean, Unit> layoutAction) {
        this.layoutAction = layoutAction;
    }
}
