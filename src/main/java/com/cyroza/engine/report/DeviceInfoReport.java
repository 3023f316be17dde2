/*
 * Gathers device identifiers, build and locale details, engine parameters and plugin data into
 * public fields, and renders them as one semicolon-separated string. collect fills every field
 * from DeviceIdManager, DeviceIdProvider, Build and the EngineContext. Then, when either
 * AtomicInteger is not -1, it reads a bitmask from the context parameters and hands it to
 * applyIdFields, which refetches or clears the identifier groups that mask selects. toString
 * builds the string from whatever the fields hold, so describe and collect return the same text
 * for the same state.
 */
package com.cyroza.engine.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cyroza.engine.store.core.AppContext;
import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.deviceid.DeviceIdManager;
import com.cyroza.engine.deviceid.DeviceIdProvider;
import com.cyroza.engine.deviceid.PluginInfo;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.StringUtils;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import lib.text.codec.Strings;
import lib.ui.menu.support.MenuHelper;

public class DeviceInfoReport extends BaseRequest {
    public String contextIdType;
    public String settingsId;
    public String hashedId;
    public String contextHashedId;
    public String deviceId;
    public String serial;
    public String idList;
    public String imei;
    public String meid;
    public String imsi;
    public String hardwareInfo;
    public String appKey;
    public String osBuild;
    public String model;
    public String engineVersion;
    public String baseInfo;
    public String timeZone;
    public String fixedTag;
    public String reserved;
    public String locale;
    public String primaryParam;
    public String secondaryParam;
    public String pluginInfo;

    // Fills or clears the fields selected by the bits of type.
    private void applyIdFields(Context context, int type, boolean on, boolean off) {
        // Callers pass off as true for the first id type and false for the second, so diff equals
        // !on in the first case and on in the second. For example, idType1 == 1 gives true ^ true
        // = false and clears the selected fields, while idType2 == 1 gives true ^ false = true and
        // refetches them.
        boolean diff = on ^ off;
        // Each bit picks one group: 1 settingsId, 2 hashedId, 4 contextIdType, 8 contextHashedId
        // with idList, 16 deviceId, 32 serial, 64 imei/meid/imsi, 128 hardwareInfo. A mask of 9
        // touches only settingsId and the bit-8 pair, and bits above 128 are ignored.
        if ((type & 1) != 0) {
            this.settingsId = diff ? DeviceIdManager.getSettingsId(context) : null;
        }
        if ((type & 2) != 0) {
            this.hashedId = diff ? DeviceIdManager.getHashedId() : null;
        }
        if ((type & 4) != 0) {
            this.contextIdType = diff ? DeviceIdManager.getContextIdType(context) : null;
        }
        if ((type & 8) != 0) {
            if (diff) {
                String hashed = DeviceIdManager.getContextHashedId(context);
                List<String> ids = DeviceIdManager.getIdList(context);
                setNetworkInfo(hashed, ids);
            } else {
                // Clearing through setNetworkInfo leaves contextHashedId null but sets idList to
                // "", not null.
                setNetworkInfo(null, null);
            }
        }
        if ((type & 16) != 0) {
            this.deviceId = diff ? DeviceIdManager.getDeviceId() : null;
        }
        if ((type & 32) != 0) {
            this.serial = diff ? DeviceIdManager.readSerial(context) : null;
        }
        if ((type & 64) != 0) {
            if (diff) {
                // If the provider is not ready, the three phone identifiers keep whatever values
                // they already had instead of being refetched.
                if (DeviceIdProvider.isReady()) {
                    this.imei = DeviceIdProvider.getImei();
                    this.meid = DeviceIdProvider.getMeid();
                    this.imsi = DeviceIdProvider.getImsi();
                }
            } else {
                this.imei = null;
                this.meid = null;
                this.imsi = null;
            }
        }
        if ((type & 128) != 0) {
            if (diff) {
                this.hardwareInfo = readHardwareInfo();
            } else {
                this.hardwareInfo = null;
            }
        }
    }

    /**
     * Stores the first argument unchanged and joins the list with '/', so ["a", "b", "c"] becomes
     * "a/b/c". A null or empty list yields "" rather than null.
     */
    private void setNetworkInfo(String mac, List<String> ipList) {
        this.contextHashedId = mac;
        if (ipList == null || ipList.isEmpty()) {
            this.idList = "";
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (String ip : ipList) {
            if (builder.length() > 0) {
                builder.append('/');
            }
            builder.append(ip);
        }
        this.idList = builder.toString();
    }

    /**
     * Returns the legacy id, or a fixed decoded string when that id is null or empty.
     */
    public static String readHardwareInfo() {
        String temp = DeviceIdManager.computeLegacyId();
        boolean isEmpty = TextUtils.isEmpty(temp);
        return isEmpty ? Strings.decode("") : temp;
    }

    public static String readTimeZone() {
        String result;
        try {
            TimeZone tz = TimeZone.getDefault();
            // Uses the standard-time (non-daylight) name in short style (style 0 is
            // TimeZone.SHORT) for the default locale. An AssertionError from the lookup is logged
            // and yields "".
            result = tz.getDisplayName(false, 0);
        } catch (AssertionError e) {
            Logger.debugWithThrowable(Strings.decode(""), Strings.decode(""), e);
            result = "";
        }
        return result;
    }

    @Override
    public final String describe() {
        return toString();
    }

    /**
     * Fields are overwritten on each call, except the phone identifiers when the provider is not
     * ready and pluginInfo when plugin is null. The AtomicIntegers are only read, and -1 means
     * that id type is unset.
     */
    public final String collect(EngineContext context, String appKey, AtomicInteger idType1, AtomicInteger idType2, PluginInfo plugin) {
        AppContext appContext = context.getAppContext();
        this.contextIdType = DeviceIdManager.getContextIdType(appContext);
        this.hashedId = DeviceIdManager.getHashedId();
        this.settingsId = DeviceIdManager.getSettingsId(appContext);
        setNetworkInfo(DeviceIdManager.getContextHashedId(appContext), DeviceIdManager.getIdList(appContext));
        this.deviceId = DeviceIdManager.getDeviceId();
        this.serial = DeviceIdManager.readSerial(appContext);
        if (DeviceIdProvider.isReady()) {
            this.imei = DeviceIdProvider.getImei();
            this.meid = DeviceIdProvider.getMeid();
            this.imsi = DeviceIdProvider.getImsi();
        }
        this.hardwareInfo = readHardwareInfo();
        this.appKey = appKey;
        // The three build values are joined with no separator between them.
        this.osBuild = Build.VERSION.RELEASE + "" + Build.BRAND + "" + Build.DISPLAY;
        this.model = Build.MODEL;
        this.engineVersion = context.getEngineInfo().getVersion();
        this.baseInfo = getBaseInfo();
        this.fixedTag = Strings.decode("");
        this.reserved = "";
        this.timeZone = readTimeZone();
        this.locale = Locale.getDefault().toString();
        this.primaryParam = (String) context.getParams().get(Strings.decode(""));
        this.secondaryParam = (String) context.getParams().get(Strings.decode(""));
        // A null plugin leaves pluginInfo at its previous value, which is null on a fresh
        // instance.
        if (plugin != null) {
            this.pluginInfo = plugin.getInfo();
        }
        boolean idType1Available = idType1.get() != -1;
        boolean idType2Available = idType2.get() != -1;
        int level = 0;
        // The mask is parsed only when some id type is set. A missing or non-numeric parameter
        // makes Integer.parseInt throw NumberFormatException (it rejects null too), which is
        // logged and leaves level 0, so applyIdFields then changes nothing.
        if (idType1Available || idType2Available) {
            int tmpLevel = 0;
            String levelStr = (String) context.getParams().get(Strings.decode(""));
            try {
                tmpLevel = Integer.parseInt(levelStr);
            } catch (NumberFormatException e) {
                Logger.error(Strings.decode(""), Strings.decode(""));
            }
            level = tmpLevel;
        }
        // The first id type wins when both are set. Because all fields were just filled, this pass
        // mainly matters when diff is false and the selected fields are cleared; with diff true
        // they are simply fetched a second time.
        if (idType1Available) {
            applyIdFields(context.getAppContext(), level, idType1.get() == 1, true);
        } else if (idType2Available) {
            applyIdFields(context.getAppContext(), level, idType2.get() == 1, false);
        }
        return toString();
    }

    @Override
    public String toString() {
        // Field order here is the output layout. imsi, locale and pluginInfo are appended
        // directly, with null mapped to "", instead of going through appendField.
        StringBuilder result = new StringBuilder(Strings.decode(""));
        MenuHelper.appendField(this.settingsId, result, ';');
        MenuHelper.appendField(this.hashedId, result, ';');
        MenuHelper.appendField(this.contextIdType, result, ';');
        MenuHelper.appendField(this.contextHashedId, result, ';');
        MenuHelper.appendField(this.deviceId, result, ';');
        MenuHelper.appendField(this.serial, result, ';');
        MenuHelper.appendField(this.idList, result, ';');
        MenuHelper.appendField(this.imei, result, ';');
        MenuHelper.appendField(this.meid, result, ';');
        result.append(StringUtils.nonEmptyOrEmpty(this.imsi));
        // A fixed decoded string follows imsi in place of a plain ';'.
        result.append(Strings.decode(""));
        MenuHelper.appendField(this.hardwareInfo, result, ';');
        MenuHelper.appendField(this.appKey, result, ';');
        MenuHelper.appendField(this.osBuild, result, ';');
        MenuHelper.appendField(this.model, result, ';');
        MenuHelper.appendField(this.engineVersion, result, ';');
        MenuHelper.appendField(this.baseInfo, result, ';');
        MenuHelper.appendField(this.fixedTag, result, ';');
        MenuHelper.appendField(this.reserved, result, ';');
        MenuHelper.appendField(this.timeZone, result, ';');
        result.append(StringUtils.nonEmptyOrEmpty(this.locale));
        // After closing locale, the two extra separators leave two empty slots before
        // primaryParam.
        result.append(';');
        result.append(';');
        result.append(';');
        MenuHelper.appendField(this.primaryParam, result, ';');
        MenuHelper.appendField(this.secondaryParam, result, ';');
        result.append(StringUtils.nonEmptyOrEmpty(this.pluginInfo));
        return result.toString();
    }
}
