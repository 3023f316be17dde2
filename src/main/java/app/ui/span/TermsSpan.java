/*
 * A clickable text span that opens the terms of service screen from the entry activity it holds,
 * using a plain intent without extras or flags.
 */
package app.ui.span;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.oh.app.enter.EnterActivity;
import com.oh.app.modules.aboutwe.TermsOfServiceActivity;

/**
 * 用户协议
 */
public final class TermsSpan extends ClickableSpan {
    public final EnterActivity activity;

    public TermsSpan(EnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.startActivity(new Intent(activity, TermsOfServiceActivity.class));
    }
}
