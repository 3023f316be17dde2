/*
 * Lists permission types, each with an icon, a title and a description, and on every resume
 * rebuilds the rows from fresh PermissionDispatcher checks. A granted row shows a check mark, and
 * any other row shows a request button. A per-row request relaunches this activity once its result
 * arrives, so onResume redraws the rows. The bottom button gathers every type from the shared
 * PermissionState list that is still denied and requests them one at a time through a
 * RequestNextCallback chain. Once that list has no denied types left, the activity shows a toast
 * and finishes.
 */
package com.oh.app.permission;

import androidx.appcompat.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.oh.app.common.R;
import com.oh.app.view.BottomButtonLayout;

import lib.text.codec.Strings;
import f.common.core.permission.PermissionItem;
import f.common.core.permission.PermissionState;
import f.common.core.permission.RequestNextCallback;
import app.core.framework.analytics.Analytics;
import shared.app.util.system.device.DeviceInfo;
import f.n.h.b.a.BaseActivity;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class PermissionRequestActivity extends BaseActivity {
    /**
     * Holds the permission rows, which onResume clears and refills each time.
     */
    public ViewGroup permissionContainer;
    /**
     * Replaced in onCreate. Row order matters because the device-specific removal drops index 1
     * here and in PermissionState.permissionTypes together.
     */
    public ArrayList<PermissionItem> permissionItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_permission_request);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.secondary_orange));
        this.permissionContainer = (ViewGroup) findViewById(R.id.ll_permissions);
        BottomButtonLayout bottomButtonLayout = (BottomButtonLayout) findViewById(R.id.btn_request_permission);
        bottomButtonLayout.getFlashButton().setText(Strings.decode(""));
        bottomButtonLayout.setPositive(true);
        bottomButtonLayout.getFlashButton().startFlash();
        // The bottom button starts flashing straight away, and a tap runs the request-all flow.
        bottomButtonLayout.getFlashButton().setOnClickListener(view -> onRequestAllClick(this, view));
        PermissionItem[] permissionItemArr = new PermissionItem[5];
        // Every item starts as DENIED. onResume fills in the real results before any row is drawn.
        PermissionDispatcher.PermissionResult permissionResult = PermissionDispatcher.PermissionResult.DENIED;
        permissionItemArr[0] = new PermissionItem(PermissionDispatcher.PermissionType.BACKGROUND_START_ACTIVITY, R.drawable.svg_permission_request_background_start_activity, getResources().getString(R.string.permission_request_background_start_activity_title), getResources().getString(R.string.permission_request_background_start_activity_desc), permissionResult, Strings.decode(""));
        permissionItemArr[1] = new PermissionItem(PermissionDispatcher.PermissionType.SYSTEM_ALERT_WINDOW, R.drawable.svg_permission_request_system_alert_window, getResources().getString(R.string.permission_request_system_alert_window_title), getResources().getString(R.string.permission_request_system_alert_window_desc), permissionResult, Strings.decode(""));
        permissionItemArr[2] = new PermissionItem(PermissionDispatcher.PermissionType.USAGE_ACCESS, R.drawable.svg_permission_request_usage_access, getResources().getString(R.string.permission_request_usage_access_title), getResources().getString(R.string.permission_request_usage_access_desc), permissionResult, Strings.decode(""));
        permissionItemArr[3] = new PermissionItem(PermissionDispatcher.PermissionType.ACCESS_NOTIFICATIONS, R.drawable.svg_permission_request_access_notifications, getResources().getString(R.string.permission_request_access_notifications_title), getResources().getString(R.string.permission_request_access_notifications_desc), permissionResult, Strings.decode(""));
        permissionItemArr[4] = new PermissionItem(PermissionDispatcher.PermissionType.POST_NOTIFICATION, R.drawable.svg_permission_request_post_notification, getResources().getString(R.string.permission_request_post_notification_title), getResources().getString(R.string.permission_request_post_notification_desc), permissionResult, Strings.decode(""));
        this.permissionItems = CollectionsKt.arrayListOf(permissionItemArr);
        // On matching devices the second permission is left out
        if (DeviceInfo.INSTANCE.isDetected()) {
            if (DeviceInfo.systemName != null) {
                String systemName = DeviceInfo.systemName;
                if (StringsKt.contains(systemName, Strings.decode(""), false)) {
                    // Both lists lose index 1. The count and the request-all flow read the shared
                    // PermissionState list rather than permissionItems, so removing it only from
                    // the rows would still leave that type counted and requested.
                    PermissionState.permissionTypes.remove(1);
                    this.permissionItems.remove(1);
                }
            }
        }
    }

    /**
     * Collects the types that are DENIED right now and requests only the first one. The callback
     * keeps the iterator so later types can be requested in turn. For example, with three denied
     * types, the first is requested here and requestNext handles the second and third. If nothing
     * is denied, no request is made.
     */
    public static final void onRequestAllClick(PermissionRequestActivity permissionRequestActivity, View view) {
        Analytics.logEvent(Strings.decode(""), null);
        ArrayList<PermissionDispatcher.PermissionType> arrayList = new ArrayList<>();
        for (PermissionDispatcher.PermissionType type : PermissionState.permissionTypes) {
            // Calls the Kotlin default-argument bridge. Mask 4 selects the default for the third
            // parameter, which is why null is passed for it.
            if (PermissionDispatcher.checkPermission$default(PermissionDispatcher.INSTANCE, permissionRequestActivity, type, null, 4) == PermissionDispatcher.PermissionResult.DENIED) {
                arrayList.add(type);
            }
        }
        Iterator<PermissionDispatcher.PermissionType> iterator = arrayList.iterator();
        if (iterator.hasNext()) {
            PermissionDispatcher.INSTANCE.requestPermission(permissionRequestActivity, iterator.next(), new RequestNextCallback(iterator, permissionRequestActivity));
        }
    }

    public static final void relaunch(PermissionRequestActivity permissionRequestActivity) {
        Intent intent = new Intent(permissionRequestActivity, PermissionRequestActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        intent.addFlags(603979776);
        permissionRequestActivity.startActivity(intent);
    }

    /**
     * Calls next() without checking, so the caller must make sure the iterator still has an
     * element.
     */
    public static final void requestNext(PermissionRequestActivity permissionRequestActivity, Iterator iterator) {
        PermissionDispatcher.INSTANCE.requestPermission(permissionRequestActivity, (PermissionDispatcher.PermissionType) iterator.next(), new RequestNextCallback(iterator, permissionRequestActivity));
    }

    public static final void onItemRequestClick(PermissionItem permissionItem, PermissionRequestActivity permissionRequestActivity, View view) {
        // The analytics event name is the item's own event name plus a fixed suffix.
        Analytics.logEvent(permissionItem.eventName + Strings.decode(""), null);
        PermissionDispatcher.INSTANCE.requestPermission(permissionRequestActivity, permissionItem.type, new PermissionDispatcher.PermissionCallback() {
            @Override
            public void onPermissionResult(PermissionDispatcher.PermissionType type) {
                // Relaunching brings this activity back to the front whatever the result, so
                // onResume re-checks every row.
                PermissionRequestActivity.relaunch(permissionRequestActivity);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logEvent(Strings.decode(""), null);
        // Refresh is called before the items are re-checked, so the checks below run after it.
        PermissionDispatcher.INSTANCE.refresh();
        for (PermissionItem permissionItem : this.permissionItems) {
            PermissionDispatcher.PermissionResult result = PermissionDispatcher.checkPermission$default(PermissionDispatcher.INSTANCE, this, permissionItem.type, null, 4);
            permissionItem.result = result;
        }
        // The container is cleared first so that repeated resumes do not add duplicate rows.
        this.permissionContainer.removeAllViews();
        for (PermissionItem permissionItem : this.permissionItems) {
            // The row is inflated without a parent, so it receives its layout params only when
            // addView places it in the container.
            View itemView = getLayoutInflater().inflate(R.layout.item_permission_request, (ViewGroup) null);
            ((ImageView) itemView.findViewById(R.id.ivIcon)).setImageResource(permissionItem.iconRes);
            ((TextView) itemView.findViewById(R.id.tvPermissionTitle)).setText(permissionItem.title);
            ((TextView) itemView.findViewById(R.id.tvPermissionDesc)).setText(permissionItem.desc);
            View requestButton = itemView.findViewById(R.id.btnRequestPermission);
            requestButton.setOnClickListener(view -> onItemRequestClick(permissionItem, this, view));
            // GRANTED and NOT_FOUND both count as done. Such rows show the check mark (0, VISIBLE)
            // and hide the request button (8, GONE), and any other result does the opposite.
            boolean granted = ArraysKt.contains(new PermissionDispatcher.PermissionResult[]{PermissionDispatcher.PermissionResult.GRANTED, PermissionDispatcher.PermissionResult.NOT_FOUND}, permissionItem.result);
            itemView.findViewById(R.id.ivPermissionChecked).setVisibility(granted ? 0 : 8);
            requestButton.setVisibility(granted ? 8 : 0);
            this.permissionContainer.addView(itemView);
        }
        // The count is taken from the shared PermissionState list, not from permissionItems, so it
        // follows the same list that the request-all flow uses.
        ArrayList<PermissionDispatcher.PermissionType> deniedTypes = new ArrayList<>();
        for (PermissionDispatcher.PermissionType permissionType : PermissionState.permissionTypes) {
            if (PermissionDispatcher.checkPermission$default(PermissionDispatcher.INSTANCE, this, permissionType, null, 4) == PermissionDispatcher.PermissionResult.DENIED) {
                deniedTypes.add(permissionType);
            }
        }
        ((TextView) findViewById(R.id.tv_permission_count)).setText(String.valueOf(deniedTypes.size()));
        if (deniedTypes.isEmpty()) {
            // Duration 0 is the short toast length. With no denied types left, the screen closes
            // itself.
            Toast.makeText(this, Strings.decode(""), 0).show();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The toolbar's up arrow finishes the activity, and the item is still passed on to
            // super.
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
