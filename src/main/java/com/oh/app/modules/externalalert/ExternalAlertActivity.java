/*
 * Shows the provider's current alert as a bottom panel, and finishes when there is no alert.
 * onCreate inflates and binds the panel, then wires the close icon to dismissAlert and the green
 * button to onJumpClicked. Each of these three paths logs an analytics event that carries the
 * alert's title, and both handlers end the activity.
 */
package com.oh.app.modules.externalalert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.oh.app.R;
import com.oh.app.view.CommonGreenButton;

import app.core.framework.analytics.Analytics;
import lib.text.codec.Strings;
import app.alert.window.AlertItem;
import app.alert.window.ProviderClient;
import app.alert.window.CountedAlert;
import app.alert.window.ExternalAlertHelper;

import java.util.LinkedHashMap;

public final class ExternalAlertActivity extends Activity {
    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final AlertItem alert = ProviderClient.INSTANCE.getCurrentTask();

        if (alert != null) {
            // The panel is inflated without a parent, so the layout root's own layout_ attributes
            // are dropped; the lint warning for that is suppressed above, and setContentView then
            // supplies the parent.
            final View bottomView = LayoutInflater.from(this).inflate(R.layout.external_alert_bottom, null);
            ExternalAlertHelper.bindAlertView(bottomView, alert);
            ((AppCompatImageView) bottomView.findViewById(R.id.closeImageView)).setOnClickListener(v -> {
                dismissAlert(alert, ExternalAlertActivity.this, v);
            });
            ((CommonGreenButton) bottomView.findViewById(R.id.jumpButton)).setOnClickListener(v -> {
                onJumpClicked(ExternalAlertActivity.this, alert, v);
            });
            setContentView(bottomView);
            Analytics.track(Strings.decode(""), Strings.decode(""), alert.getTitle());
        }
        // The provider is asked again rather than reusing alert, so the screen closes whenever no
        // task is current at this point, including when none was found above.
        if (ProviderClient.INSTANCE.getCurrentTask() == null) {
            finish();
        }

    }

    public ExternalAlertActivity() {
        new LinkedHashMap<>();
    }

    /**
     * Opens the main screen for this alert through the helper, then closes the alert screen and
     * logs the jump.
     */
    public static final void onJumpClicked(ExternalAlertActivity activity, AlertItem alert, View v) {
        ExternalAlertHelper.launchMainActivity(activity, alert);
        activity.finish();
        Analytics.track(Strings.decode(""), Strings.decode(""), alert.getTitle());
    }

    /**
     * Only CountedAlert instances have their shown count lowered; other alerts are just closed.
     * finish() only requests teardown, so the alert is still readable for the analytics call that
     * follows.
     */
    public static final void dismissAlert(AlertItem alert, ExternalAlertActivity activity, View view) {
        if (alert instanceof CountedAlert) {
            ((CountedAlert) alert).decrementShownCount();
        }
        activity.finish();
        Analytics.track(Strings.decode(""), Strings.decode(""), alert.getTitle());
    }
}
