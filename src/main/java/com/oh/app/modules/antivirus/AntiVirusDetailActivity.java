/*
 * Builds the list of scan results from the scan state and from stored flags. Risky apps come first
 * and protection rows after them, and the RecyclerView shows them through a FlexibleAdapter. Every
 * row gets the same onItemRemoved callback, which funnels into removeItem; that method drops the
 * row from both the tracking list and the adapter and shows the done page once nothing is left.
 * onResume finishes removals for rows whose action took the user to another screen, and the
 * permission result re-checks the permission row.
 */
package com.oh.app.modules.antivirus;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.libsecurity.OHAVLAppInfo;
import com.oh.app.R;

import java.util.ArrayList;
import java.util.List;

import antivirus.scan.item.AntivirusDangerousItem;
import antivirus.scan.item.AntivirusVirusItem;
import antivirus.scan.item.DangerTypeItem;
import antivirus.scan.item.DividerDecoration;
import antivirus.scan.item.PermissionItem;
import app.antivirus.scan.ScanDoneUtils;
import app.antivirus.scan.ScanPrefs;
import app.antivirus.scan.ScanState;
import app.lock.monitor.WifiSecurityPrefs;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import f.n.h.b.a.BaseActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import lib.text.codec.Strings;

// The scan's result list: one row per risky app and per protection left off; when the last is handled, the done page.
public final class AntiVirusDetailActivity extends BaseActivity {
    public static final String TYPE_CLIPBOARD = Strings.get("");
    public static final String TYPE_WEBPAGE_HISTORY = Strings.get("");

    /**
     * items tracks the rows still unresolved; the adapter holds its own copy, so removing a row
     * means updating both.
     */
    public FlexibleAdapter<IFlexible> adapter;
    public final List<IFlexible> items = new ArrayList<>();
    /**
     * Set only while the permission row is in the list, and cleared by removeItem when that row
     * goes.
     */
    public PermissionItem permissionItem;

    public final Function1<AbstractFlexibleItem<?>, Unit> onItemRemoved = item -> {
        removeItem(item);
        return Unit.INSTANCE;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antivirus_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Package names on this list are left out of the virus rows.
        List<String> trusted = ScanPrefs.getItemList();
        // Iterates over a copy of threatApps, so the loop works on a snapshot taken at this
        // moment.
        for (OHAVLAppInfo info : new ArrayList<>(ScanState.threatApps)) {
            if (trusted.contains(info.packageName)) {
                continue;
            }
            items.add(new AntivirusVirusItem(this, info.packageName, info.appName, info.virusName,
                    info.virusDescription, info.installDate, onItemRemoved));
        }
        // Index of the first non-virus row; for example, 3 virus rows make it 3.
        int firstOther = items.size();
        if (!ScanPrefs.isFinished()) {
            items.add(new DangerTypeItem(TYPE_CLIPBOARD, false, onItemRemoved));
        }
        if (!ScanPrefs.getDangerFlag()) {
            items.add(new DangerTypeItem(TYPE_WEBPAGE_HISTORY, false, onItemRemoved));
        }
        if (!WifiSecurityPrefs.isPasswordSet()) {
            items.add(new AntivirusDangerousItem(this, false, onItemRemoved));
        }
        // The permission row is created to run its check, but it is added and remembered only if
        // some permission is still missing.
        PermissionItem callAssistant = new PermissionItem(this, false, onItemRemoved);
        if (!callAssistant.areAllPermissionsGranted()) {
            permissionItem = callAssistant;
            items.add(callAssistant);
        }

        RecyclerView recyclerView = findViewById(R.id.antivirusDetailRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Passes a new list, so later changes to items do not reach the adapter on their own.
        adapter = new FlexibleAdapter<>(new ArrayList<>(items));
        recyclerView.setAdapter(adapter);
        // If there are no non-virus rows, firstOther equals the list size and the decoration gets
        // 0 instead.
        recyclerView.addItemDecoration(new DividerDecoration(firstOther < items.size() ? firstOther : 0));
        // With nothing to show, the done page is shown straight away.
        if (items.isEmpty()) {
            ScanDoneUtils.showDonePage(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Works on a copy because the removal animations may end in removeItem, which changes
        // items.
        for (IFlexible item : new ArrayList<>(items)) {
            if (item instanceof AntivirusVirusItem) {
                AntivirusVirusItem virusItem = (AntivirusVirusItem) item;
                // Back from the uninstall screen: drop the row once the app is gone.
                if (virusItem.expanded && virusItem.boundHolder != null && !virusItem.isInstalled()) {
                    virusItem.expanded = false;
                    virusItem.animateRemoval(virusItem.boundHolder, null);
                }
            } else if (item instanceof AntivirusDangerousItem) {
                AntivirusDangerousItem dangerousItem = (AntivirusDangerousItem) item;
                // Back from the privacy settings.
                if (dangerousItem.dismissed) {
                    dangerousItem.dismissed = false;
                    dangerousItem.startRemoveAnimation(dangerousItem.onRemove);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads the field into a local once, so the check and the call below use the same row.
        PermissionItem item = permissionItem;
        if (item != null && item.areAllPermissionsGranted()) {
            item.checkAndRequestPermissions(item.onComplete);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * items.remove happens first, so the isEmpty check below sees this row as gone.
     */
    public final void removeItem(IFlexible item) {
        items.remove(item);
        if (item == permissionItem) {
            permissionItem = null;
        }
        // getGlobalPositionOf gives a negative position when the adapter no longer holds the item,
        // and then the adapter is left unchanged.
        int position = adapter.getGlobalPositionOf(item);
        if (position >= 0) {
            adapter.removeItem(position);
        }
        if (items.isEmpty()) {
            ScanDoneUtils.showDonePage(this);
        }
    }
}
