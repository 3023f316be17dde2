/*
 * Carries one call's details across phone-state broadcasts. Leaving idle starts a record
 * (direction, number, start time). Ringing with a number checks the black list, and a match is
 * ended and logged. The return to idle may open the report, then clears number and blocked. With
 * the assistant setting off, only lastState follows the broadcasts.
 */
package lib.app.common.modules.call;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.oh.app.modules.belronia.data.BlackListData;
import com.oh.app.modules.belronia.data.BlockedData;
import com.oh.app.modules.belronia.report.CallReportActivity;

import app.belronia.contacts.ContactNameResolver;
import app.belronia.util.BelroNiaHelper;
import app.core.storage.prefs.PrefsStore;
import f.n.h.b.a.AppContext;

/**
 * Call screening: follows the phone state (0 idle, 1 ringing, 2 off hook) that CallStateReceiver hands over,
 * ends and records calls from black-listed numbers, and shows the after-call report once a call is over.
 */
public final class CallStateHandler {
    public static final CallStateHandler instance = new CallStateHandler();

    /**
     * Previous state, 0 before the first broadcast, so the first ringing or off-hook counts as a
     * new call.
     */
    private int lastState;
    private String number = "";
    /**
     * Wall-clock ms when the call left idle, passed to the report.
     */
    private long callTime;
    private boolean incoming;
    /**
     * Set once this call has been ended, so later ringing broadcasts don't end and record it
     * again. It is cleared on idle and when a call starts.
     */
    private boolean blocked;

    private CallStateHandler() {
    }

    /**
     * Any state other than 1 or 2 is handled as idle.
     */
    public final void onCallStateChanged(int state, String phoneNumber) {
        PrefsStore store = PrefsStore.Companion.getInstance(BelroNiaHelper.spName);
        // When disabled, lastState is still kept current, so later transitions compare against the
        // real previous state.
        if (!store.getBoolean(BelroNiaHelper.keyAssistantEnabled, false)) {
            lastState = state;
            return;
        }
        switch (state) {
            case 1:
                if (lastState == 0) {
                    startCall(true, phoneNumber);
                }
                // The number may come with a later broadcast of the same ringing
                if (!blocked && !TextUtils.isEmpty(phoneNumber)) {
                    number = phoneNumber;
                    // PhoneNumberUtils.compare is a loose match, so differently formatted forms of
                    // one number can still match.
                    BlackListData.Item listed = findInBlackList(phoneNumber);
                    if (listed != null) {
                        blocked = true;
                        endCall();
                        // The blocked record carries the list entry's label and the time of
                        // blocking.
                        addBlocked(new BlockedData.Item(phoneNumber, listed.label, System.currentTimeMillis()));
                    }
                }
                break;
            case 2:
                // Idle straight to off hook is an outgoing call. Ringing to off hook is an
                // answered call already started, so it only fills in a number that hadn't arrived
                // yet.
                if (lastState == 0) {
                    startCall(false, phoneNumber);
                } else if (TextUtils.isEmpty(number) && !TextUtils.isEmpty(phoneNumber)) {
                    number = phoneNumber;
                }
                break;
            default:
                // A report needs a real call (previous state not idle), a known number and the
                // report setting, which defaults to on. Ringing with an empty number and then idle
                // shows nothing.
                if (lastState != 0 && !TextUtils.isEmpty(number)
                        && store.getBoolean(BelroNiaHelper.KEY_REPORT_ENABLED, true)) {
                    showReport();
                }
                // Reset on every idle so the next call starts clean, whether or not a report was
                // shown.
                number = "";
                blocked = false;
                break;
        }
        lastState = state;
    }

    private void startCall(boolean isIncoming, String phoneNumber) {
        incoming = isIncoming;
        number = phoneNumber == null ? "" : phoneNumber;
        callTime = System.currentTimeMillis();
        blocked = false;
    }

    private BlackListData.Item findInBlackList(String phoneNumber) {
        for (BlackListData.Item item : BelroNiaHelper.instance.getBlackList()) {
            if (PhoneNumberUtils.compare(item.number, phoneNumber)) {
                return item;
            }
        }
        return null;
    }

    private void endCall() {
        Context context = AppContext.getContext();
        // The call is ended only from API 28 and with ANSWER_PHONE_CALLS granted. Otherwise
        // nothing is ended, but the caller still records the number as blocked.
        if (Build.VERSION.SDK_INT >= 28
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                telecomManager.endCall();
            }
        }
    }

    private void addBlocked(BlockedData.Item item) {
        PrefsStore store = PrefsStore.Companion.getInstance(BelroNiaHelper.storeName);
        BlockedData data = store.getParcelable(BelroNiaHelper.blockedDataKey, BlockedData.class, new BlockedData());
        // The list is read whole, the newest item put first, and the list written back.
        data.items.add(0, item);
        store.putParcelable(BelroNiaHelper.blockedDataKey, data);
    }

    private void showReport() {
        Context context = AppContext.getContext();
        String name = ContactNameResolver.instance.findContactName(number);
        Intent intent = new Intent(context, CallReportActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CallReportActivity.EXTRA_NAME, name == null ? "" : name);
        intent.putExtra(CallReportActivity.EXTRA_NUMBER, number);
        intent.putExtra(CallReportActivity.EXTRA_TIME, callTime);
        intent.putExtra(CallReportActivity.EXTRA_INCOMING, incoming);
        // The blocked flag is looked up again against the current black list.
        intent.putExtra(CallReportActivity.EXTRA_BLOCKED, findInBlackList(number) != null);
        context.startActivity(intent);
    }
}
