/*
 * Shows a guide screen for the call assistant and sends the user on to BelroNiaActivity once the
 * permissions it needs are granted. The guide button, or a true boolean extra under
 * EXTRA_CHECK_PERMISSIONS at launch, runs requestNeededPermissions. That method goes home at once
 * when nothing is missing or the system is below API 23; otherwise it asks the system for the
 * missing permissions. onRequestPermissionsResult then checks again and goes home only when none
 * are missing, and navigateToHome finishes this screen.
 */
package com.oh.app.modules.belronia.guide;

import androidx.appcompat.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import lib.text.codec.Strings;
import app.belronia.util.BelroNiaHelper;
import app.core.framework.analytics.Analytics;
import f.n.h.b.a.BaseActivity;
import app.main.permission.check.AppStateChecker;
import lib.common.ui.statusbar.StatusBarHelper;
import common.build.generated.outline.MenuHelper;

import com.oh.app.R;
import com.oh.app.modules.belronia.home.BelroNiaActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class GuideActivity extends BaseActivity {

    /**
     * Intent extra key read in onCreate; callers set it to true to start the permission request as
     * soon as the guide opens.
     */
    public static final String EXTRA_CHECK_PERMISSIONS = Strings.decode("");
    public static final String DEFAULT_TAG = Strings.decode("");

    /**
     * Click handler for the guide button: it starts the permission flow first, then logs an
     * analytics event, so the event is logged even when the flow has already started the home
     * screen.
     */
    public static final void onGuideButtonClicked(final GuideActivity activity, final View view) {
        activity.requestNeededPermissions();
        Analytics.logEvent(Strings.decode(""), null);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_call_assistant_guide);
        final StatusBarHelper statusBarHelper = StatusBarHelper.from(this);
        statusBarHelper.enable();
        statusBarHelper.apply();
        // Pads the root view down by the status bar height so the content starts below the status
        // bar area.
        this.findViewById(R.id.root_view).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
        final ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.findViewById(R.id.button).setOnClickListener(v -> onGuideButtonClicked(this, v));
        // Defaults to false, so a plain launch only shows the guide and waits for the button.
        if (this.getIntent().getBooleanExtra(GuideActivity.EXTRA_CHECK_PERMISSIONS, false)) {
            this.requestNeededPermissions();
        }
        Analytics.logEvent(Strings.decode(""), null);
    }

    public final void requestNeededPermissions() {
        // Runtime permission requests exist only from API 23, so older systems go straight home.
        if (Build.VERSION.SDK_INT < 23) {
            this.navigateToHome();
            return;
        }
        final List<String> missingPermissions = BelroNiaHelper.instance.getMissingPermissions(this, false);
        if (missingPermissions.isEmpty()) {
            this.navigateToHome();
            return;
        }
        // Keeps only the permissions for which the system does not ask to show a rationale; a
        // permission that needs one is left out of the request.
        final List<String> list = new ArrayList<String>();
        for (final Object next : missingPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, (String)next)) {
                list.add((String)next);
            }
        }
        final List<String> list2 = list;
        Intrinsics.stringPlus(Strings.decode(""), list2);
        // When something is left, it is requested with request code 0 and the answer arrives in
        // onRequestPermissionsResult; when every missing permission needed a rationale, nothing is
        // requested and the screen stays open after markChecked.
        if (list2.isEmpty() ^ true) {
            this.requestPermissions(list.toArray(new String[0]), 0);
        }
        else {
            AppStateChecker.markChecked(this);
        }
    }

    public final void navigateToHome() {
        // Turns the assistant on before opening the home screen; this happens on every path that
        // reaches home, including the pre-API 23 one.
        BelroNiaHelper.instance.setAssistantEnabled(true);
        final Intent intent = new Intent(this, BelroNiaActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        intent.addFlags(603979776);
        this.startActivity(intent);
        // Finishing removes the guide, so going back from the home screen does not return here.
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (MenuHelper.resolveItemId("", menuItem) == 16908332) {
            this.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
    @Override
    public void onRequestPermissionsResult(final int n, final String[] value, final int[] array) {
        Intrinsics.checkNotNullParameter(value, Strings.decode(""));
        Intrinsics.checkNotNullParameter(array, Strings.decode(""));
        super.onRequestPermissionsResult(n, value, array);
        Intrinsics.stringPlus(Strings.decode(""), value);
        if (BelroNiaHelper.instance.getMissingPermissions(this, true).isEmpty()) {
            this.navigateToHome();
            Analytics.logEvent(Strings.decode(""), null);
        }
    }
}
