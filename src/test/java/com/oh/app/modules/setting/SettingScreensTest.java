/*
 * Robolectric tests check that setting switches write their state to preferences and that a fresh
 * activity instance shows the stored state. They cover the general notification switch, stored in
 * PrefsStore under PrefKeys, and seven toggles on NotifySettingActivity, stored in
 * StringSetStore.notifyPrefs. They also cover the call-assistant switch: turning it on requests
 * permissions, and on denial it stays off, starts the app-details settings page, and leaves the
 * assistant entry opening its guide. Screens reached by a button are built from the intent the
 * previous activity started.
 */
package com.oh.app.modules.setting;

import android.content.pm.PackageManager;
import android.widget.Switch;

import com.oh.app.R;
import com.oh.app.modules.belronia.guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.belronia.util.BelroNiaHelper;
import app.core.storage.prefs.PrefsStore;
import app.prefs.keys.PrefKeys;
import app.storage.StringSetStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Test
    public void notificationSwitchIsKeptAndShownOnTheNextVisit() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch notify = settings.findViewById(R.id.notifySettingSwitch);
        // The switch starts on when nothing is stored yet.
        assertTrue(notify.isChecked());
        notify.performClick();
        // The read defaults to true, so reading false proves the click wrote false.
        assertFalse(PrefsStore.instance.get(PrefKeys.prefsName).getBoolean(PrefKeys.notificationKey, true));

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A new instance must read the stored false rather than the default.
        assertFalse(((Switch) again.findViewById(R.id.notifySettingSwitch)).isChecked());
    }

    @Test
    public void notifySettingsEntryOpensTogglesThatAreStoredOneByOne() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.notifySettingButton).performClick();
        NotifySettingActivity notify = Robolectric.buildActivity(NotifySettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Seven toggles, each expected on until changed.
        int[] switches = {R.id.boostNotifySwitch, R.id.cleanNotifySwitch, R.id.tallaRixNotifySwitch,
                R.id.batteryStateNotifySwitch, R.id.securityNotifySwitch, R.id.webPageNotifySwitch, R.id.clipboardNotifySwitch};
        for (int id : switches) {
            assertTrue(((Switch) notify.findViewById(id)).isChecked());
        }
        ((Switch) notify.findViewById(R.id.cleanNotifySwitch)).performClick();
        ((Switch) notify.findViewById(R.id.clipboardNotifySwitch)).performClick();
        assertFalse(StringSetStore.notifyPrefs.getBoolean(StringSetStore.cleanNotifyKey, true));
        assertFalse(StringSetStore.notifyPrefs.getBoolean(StringSetStore.clipboardNotifyKey, true));

        // each toggle keeps its own value: only the two turned off read back off
        NotifySettingActivity again = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
        for (int id : switches) {
            // For example, cleanNotifySwitch must read unchecked while boostNotifySwitch must
            // still read checked.
            boolean off = id == R.id.cleanNotifySwitch || id == R.id.clipboardNotifySwitch;
            assertEquals(!off, ((Switch) again.findViewById(id)).isChecked());
        }
    }

    @Test
    public void callAssistantSwitchAsksForPermissionsAndFallsBackWhenDenied() {
        // Stored as enabled before setup, so the switch starts checked.
        PrefsStore.Companion.getInstance(BelroNiaHelper.spName).putBoolean(BelroNiaHelper.keyAssistantEnabled, true);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        Switch assistant = settings.findViewById(R.id.belroNiaSwitch);
        assertTrue(assistant.isChecked());
        assistant.performClick();
        // Turning it off writes false right away.
        assertFalse(PrefsStore.Companion.getInstance(BelroNiaHelper.spName).getBoolean(BelroNiaHelper.keyAssistantEnabled, true));

        // turning it on asks for the call permissions the app lacks
        assistant.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(request.requestedPermissions.length > 0);
        // One denial per requested permission, so the result arrays match in length.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // After the denial the switch is turned back off.
        assertFalse(assistant.isChecked());
        // back from the permission dialog the page resumes and still shows it off
        controller.pause().resume();
        assertFalse(assistant.isChecked());
        // The stored flag stays false, so the denied attempt never saved true.
        assertFalse(PrefsStore.Companion.getInstance(BelroNiaHelper.spName).getBoolean(BelroNiaHelper.keyAssistantEnabled, true));
        // the user is sent to the app's settings page; the assistant's entry keeps showing its guide
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        // With the assistant still disabled, launching it must open GuideActivity.
        BelroNiaHelper.instance.launchBelroNia(settings);
        assertEquals(GuideActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
