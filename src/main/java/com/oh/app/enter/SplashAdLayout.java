package com.oh.app.enter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ark.supercleanerlite.cn.ArgChecks;
import com.ark.supercleanerlite.cn.EncodedStrings;
import com.ark.supercleanerlite.cn.NoValue;
import com.ark.supercleanerlite.cn.ValueCallback;

import java.util.LinkedHashMap;

public final class SplashAdLayout extends FrameLayout {
    public ValueCallback<? super Boolean, NoValue> layoutAction;

    public SplashAdLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ArgChecks.checkArgNotNull(context, EncodedStrings.decode(new byte[]{}, new byte[]{}));
        new LinkedHashMap();
    }

    @Override // android.view.View
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        // Notify the registered action whenever the layout pass runs
        ValueCallback<? super Boolean, NoValue> action = this.layoutAction;
        if (action != null) {
            action.invoke(Boolean.valueOf(z));
        }
    }

    public final void setLayoutAction(ValueCallback<? super Boolean, NoValue> layoutAction) {
        this.layoutAction = layoutAction;
    }
}
