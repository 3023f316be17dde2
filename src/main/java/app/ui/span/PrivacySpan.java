/*
 * A clickable text span that opens the privacy agreement screen from the entry activity it was
 * built with, using a plain intent with no extras or flags.
 */
package app.ui.span;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.oh.app.enter.EnterActivity;
import com.oh.app.modules.aboutwe.PrivacyAgreementActivity;

public final class PrivacySpan extends ClickableSpan {
    public final EnterActivity activity;

    public PrivacySpan(EnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.startActivity(new Intent(activity, PrivacyAgreementActivity.class));
    }
}
