/*
 * Shows a one-time report dialog about a call, built from the caller name, number, call time,
 * direction and blocked flag that onCreate reads from the launching intent. The dialog is built in
 * onWindowFocusChanged, which the lifecycle runs after onCreate, so the fields are already filled.
 * Click handlers are static methods that take the activity and read or write its public fields.
 * From the dialog the user can call back, add the number to contacts when no name is known, toggle
 * the number on the block list, or open a menu whose close item switches the report preference
 * off. Dismissing the dialog finishes the activity without a transition animation.
 */
package com.oh.app.modules.belronia.report;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.oh.app.R;
import com.oh.app.modules.belronia.data.BlackListData;

import lib.text.codec.Strings;
import app.belronia.util.BelroNiaHelper;
import app.belronia.util.CallHelper;
import app.core.framework.analytics.Analytics;
import f.n.h.b.a.BaseActivity;
import app.core.storage.prefs.PrefsStore;
import f.j.b.j.a.DimensionUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

public final class CallReportActivity extends BaseActivity {

    public static final String EXTRA_NAME = Strings.decode("");
    public static final String EXTRA_NUMBER = Strings.decode("");
    public static final String EXTRA_TIME = Strings.decode("");
    public static final String EXTRA_INCOMING = Strings.decode("");
    public static final String EXTRA_BLOCKED = Strings.decode("");

    /**
     * Focus changes arrive repeatedly, for example when the dialog itself takes focus or when the
     * user returns from the dialer or contacts; without the dialogShown guard each one would stack
     * a new dialog.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (dialogShown) {
            return;
        }
        dialogShown = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.call_assistant_block_report_dialog, null);
        dialogView.findViewById(com.oh.ad.sub.app.R.id.close_view).setOnClickListener(v -> onCloseClick(this, v));
        dialogView.findViewById(R.id.setting_view).setOnClickListener(v -> onMenuClick(this, v));
        ((TextView) dialogView.findViewById(R.id.title_label)).setText(TextUtils.isEmpty(name) ? phoneNumber : name);
        TextView iconTextView = dialogView.findViewById(R.id.icon_text_view);
        ImageView iconImageView = dialogView.findViewById(R.id.icon_image_view);
        // The initial letter is shown only for a non-empty name whose first char BelroNiaHelper
        // accepts; "Anna" shows "A" when 'A' is accepted, while an empty name falls back to the
        // image.
        if (name == null || name.length() <= 0 || !BelroNiaHelper.instance.isDisplayableInitial(name.charAt(0))) {
            iconTextView.setVisibility(View.INVISIBLE);
            iconImageView.setVisibility(View.VISIBLE);
        } else {
            iconTextView.setVisibility(View.VISIBLE);
            iconImageView.setVisibility(View.INVISIBLE);
            iconTextView.setText(String.valueOf(name.charAt(0)));
        }
        ((TextView) dialogView.findViewById(R.id.subtitle_label)).setText(incoming ? getString(R.string.call_assistant_report_incoming_time, new SimpleDateFormat(Strings.decode("")).format(new Date(callTime))) : getString(R.string.call_assistant_report_call_time, new SimpleDateFormat(Strings.decode("")).format(new Date(callTime))));
        ImageView addImageView = dialogView.findViewById(R.id.add_image_view);
        // The add-contact tap is wired only when no name is known; with a name the container gets
        // the other icon and no listener, so tapping it does nothing.
        if (TextUtils.isEmpty(name)) {
            addImageView.setImageResource(R.drawable.svg_call_assistant_add_contacts_1);
            dialogView.findViewById(R.id.add_container).setOnClickListener(v -> onAddContactClick(this, v));
        } else {
            addImageView.setImageResource(R.drawable.svg_call_assistant_add_contacts_2);
        }
        ((TextView) dialogView.findViewById(R.id.block_title)).setText(getString(blocked ? R.string.cancel_block_incoming_call : R.string.block_incoming_call));
        dialogView.findViewById(R.id.call_container).setOnClickListener(v -> onCallClick(this, v));
        dialogView.findViewById(R.id.block_container).setOnClickListener(v -> onBlockClick(this, v));
        builder.setView(dialogView);
        // Back and outside taps cannot dismiss the dialog, so the close view and the dismiss
        // listener are the paths that end the screen.
        builder.setCancelable(false);
        // The activity shows nothing but this dialog, so it finishes as soon as the dialog goes
        // away.
        builder.setOnDismissListener(v -> onDialogDismiss(this, v));
        showDialog(builder.create());
    }

    public CallReportActivity() {
        new LinkedHashMap<>();
    }

    /**
     * After onCreate, name and phoneNumber are never null because missing extras become "".
     */
    public String name;
    public String phoneNumber;
    /**
     * Milliseconds since the epoch, as passed to new Date(long) when the subtitle is formatted.
     */
    public long callTime;
    public boolean incoming;
    public boolean blocked;
    public boolean dialogShown;
    /**
     * Created on the first menu tap and reused afterwards.
     */
    public PopupWindow menuWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DimensionUtils.prepare(this);

        name = "";
        String readName = getIntent().getStringExtra(EXTRA_NAME);
        if (readName != null) {
            name = readName;
        }
        phoneNumber = "";
        String readNumber = getIntent().getStringExtra(EXTRA_NUMBER);
        if (readNumber != null) {
            phoneNumber = readNumber;
        }
        // A missing time defaults to 0, so the subtitle then shows the epoch date.
        callTime = getIntent().getLongExtra(EXTRA_TIME, 0L);
        incoming = getIntent().getBooleanExtra(EXTRA_INCOMING, false);
        blocked = getIntent().getBooleanExtra(EXTRA_BLOCKED, false);

        Analytics.logEvent(Strings.decode(""), null);
    }

    /**
     * Writes false under the report-enabled key in BelroNiaHelper's prefs, then dismisses the
     * popup before finishing so it is not left attached to a closing window.
     */
    public static final void onCloseMenuClick(CallReportActivity activity, View view) {
        PrefsStore.instance.of(BelroNiaHelper.PREFS_NAME).putBoolean(BelroNiaHelper.KEY_REPORT_ENABLED, false);
        PopupWindow menu = activity.menuWindow;
        if (menu != null) {
            menu.dismiss();
        }
        activity.finish();
    }

    /**
     * The popup is focusable and outside-touchable with a background drawable set, so a tap
     * outside it closes it; it is shown only when not already visible, so repeated taps do not
     * show it twice.
     */
    public static final void onMenuClick(CallReportActivity activity, View view) {
        if (activity.menuWindow == null) {
            View menuView = LayoutInflater.from(activity).inflate(R.layout.call_assistant_call_report_menu, null);
            menuView.findViewById(com.oh.ad.sub.app.R.id.close_view).setOnClickListener(v -> onCloseMenuClick(activity, v));
            activity.menuWindow = new PopupWindow(menuView);
            activity.menuWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            activity.menuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            activity.menuWindow.setFocusable(true);
            activity.menuWindow.setOutsideTouchable(true);
            activity.menuWindow.setBackgroundDrawable(new BitmapDrawable());
            activity.menuWindow.update();
        }
        if (!activity.menuWindow.isShowing()) {
            // The x offset is -25 dp converted to pixels; at density 2.0 this is (int)(-50f), so
            // the menu sits 50 px left of the anchor.
            activity.menuWindow.showAsDropDown(view, (int) (-25f * activity.getResources().getDisplayMetrics().density), 0);
        }
    }

    public static final void onAddContactClick(CallReportActivity activity, View view) {
        String name = activity.name;
        String number = activity.phoneNumber;
        if (number == null) {
            number = "";
        }
        // The report activity stays open behind the contact screen; on return dialogShown prevents
        // the dialog from being built again.
        Intent intent = new Intent(Strings.decode(""),
                Uri.withAppendedPath(Uri.parse(Strings.decode("")), Strings.decode("")));
        intent.setType(Strings.decode(""));
        // Without a known name the number is also offered as the contact's name
        if (TextUtils.isEmpty(name)) {
            intent.putExtra(Strings.decode(""), number);
        } else {
            intent.putExtra(Strings.decode(""), name);
        }
        // The number always goes in as the phone value, whichever value was used as the name.
        intent.putExtra(Strings.decode(""), number);
        activity.startActivity(intent);
    }

    /**
     * A null number makes the tap do nothing. Otherwise the number is removed from the block list
     * or added together with its name, and then the flag flips. For example, with blocked false
     * the item is added, blocked becomes true and the label switches to the cancel text.
     */
    public static final void onBlockClick(CallReportActivity activity, View view) {
        String number = activity.phoneNumber;
        String name = activity.name;
        if (number == null) {
            return;
        }
        if (name == null) {
            name = "";
        }
        if (activity.blocked) {
            BelroNiaHelper.instance.removeFromBlackList(DimensionUtils.listOf(new String[]{number}));
        } else {
            BelroNiaHelper.instance.addToBlackList(DimensionUtils.listOf(new BlackListData.Item[]{new BlackListData.Item(number, name)}));
        }
        activity.blocked = !activity.blocked;
        ((TextView) view.findViewById(R.id.block_title)).setText(activity.getString(activity.blocked ? R.string.cancel_block_incoming_call : R.string.block_incoming_call));
    }

    public static final void onCallClick(CallReportActivity activity, View view) {
        // A null number is passed to CallHelper as "".
        CallHelper.instance.call(activity, activity.phoneNumber != null ? activity.phoneNumber : "");
    }

    /**
     * Only dismisses; finishing is left to the dismiss listener set when the dialog was built.
     */
    public static final void onCloseClick(CallReportActivity activity, View dialog) {
        activity.dismissDialog();
    }

    public static final void onDialogDismiss(CallReportActivity activity, DialogInterface dialog) {
        activity.finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() so that the zero enter and exit animations replace the
        // default close animation.
        overridePendingTransition(0, 0);
    }
}
