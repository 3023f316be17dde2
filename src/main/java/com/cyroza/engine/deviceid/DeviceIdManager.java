package com.cyroza.engine.deviceid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.cyroza.engine.store.core.AppContext;
import com.cyroza.engine.util.DeviceIds;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.StringUtils;
import com.cyroza.engine.crypto.DefaultStringDecryptor;
import com.cyroza.engine.crypto.DigestHelper;
import com.cyroza.engine.crypto.JenkinsHash;
import com.cyroza.engine.crypto.StringDecryptor;
import com.cyroza.engine.util.crypto.StringHasher;
import com.cyroza.engine.util.device.DeviceId;

import lib.text.codec.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public final class DeviceIdManager {
    public static String primaryId = "";
    public static String secondaryId = "";
    public static String androidId = "";
    public static String defaultId = "";
    public static String contextId = "";
    public static List idList;
    public static int idType = 1;

    public synchronized static String getDeviceId() {
        return resolveDefaultId(getIdType());
    }

    public synchronized static String resolveDefaultId(int type) {
        try {
            if (TextUtils.isEmpty(defaultId) || Strings.decode("").equals(defaultId)) {
                defaultId = DeviceIds.getSerialNumber();
                defaultId = formatId(defaultId, Strings.decode(""), type);
            }
        } catch (Exception e) {
            Logger.debugWithThrowable(Strings.decode(""), String.format(Strings.decode(""), Strings.decode("")), e);
            defaultId = Strings.decode("");
        }
        return defaultId;
    }

    public synchronized static String readSerial(Context context) {
        return DeviceId.getOrCreateId(context);
    }

    public synchronized static String resolveContextId(Context context, int type) {
        try {
            if (TextUtils.isEmpty(contextId) || Strings.decode("").equals(contextId)) {
                List items = DeviceIds.getPhoneIds(context);
                storeIdList(items, false);
                contextId = formatId(contextId, Strings.decode(""), type);
            }
        } catch (Exception e) {
            Logger.debugWithThrowable(Strings.decode(""), String.format(Strings.decode(""), Strings.decode("")), e);
            contextId = Strings.decode("");
        }
        return contextId;
    }

    public static String shortenId(String id, int type) {
        if (id.length() < 5) {
            return id.toUpperCase(Locale.getDefault());
        } else {
            return hashId(id, type);
        }
    }

    // Splits the id into groups of five characters, hashes the first three and
    // joins them with random two-character separators.
    public static String formatId(String id, String defaultValue, int type) {
        String part1 = "", part2 = "", part3 = "", part4 = "";
        if (TextUtils.isEmpty(id)) {
            return defaultValue;
        }
        StringBuilder builder = new StringBuilder();
        int length = id.length();
        if (length > 5) {
            part1 = id.substring(0, 5);
            if (length > 10) {
                part2 = id.substring(5, 10);
                if (length > 15) {
                    part3 = id.substring(10, 15);
                    part4 = id.substring(15);
                } else {
                    part3 = id.substring(10);
                }
            } else {
                part2 = id.substring(5);
            }
        } else {
            part1 = id;
        }
        builder.append(randomSuffix());
        if (TextUtils.isEmpty(part1)) {
            return defaultValue;
        }
        builder.append(shortenId(part1, type)).append(randomSuffix());
        if (TextUtils.isEmpty(part2)) {
            return builder.toString();
        }
        builder.append(shortenId(part2, type)).append(randomSuffix());
        if (TextUtils.isEmpty(part3)) {
            return builder.toString();
        }
        builder.append(shortenId(part3, type)).append(randomSuffix());
        if (TextUtils.isEmpty(part4)) {
            return builder.toString();
        }
        builder.append(part4.toUpperCase(Locale.getDefault())).append(randomSuffix());
        return builder.toString();
    }

    public static void storeIdList(List input, boolean multiple) {
        if (multiple) {
            idList = input;
            return;
        }
        contextId = (input != null && !input.isEmpty()) ? (String) input.get(0) : "";
    }

    public synchronized static String getHashedId() {
        return resolveHashedId(getIdType());
    }

    public synchronized static String resolveHashedId(int type) {
        try {
            if (TextUtils.isEmpty(secondaryId) || Strings.decode("").equals(secondaryId)) {
                secondaryId = DeviceIds.getSerialNumber();
                if (TextUtils.isEmpty(secondaryId)) {
                    secondaryId = Strings.decode("");
                } else {
                    secondaryId = hashId(secondaryId, type);
                }
            }
        } catch (Exception e) {
            Logger.debugWithThrowable(Strings.decode(""), String.format(Strings.decode(""), Strings.decode("")), e);
            secondaryId = Strings.decode("");
        }
        return secondaryId;
    }

    public synchronized static String getContextHashedId(Context context) {
        return resolveContextId(context, getIdType());
    }

    public synchronized static String resolveContextHashedId(Context context, int type) {
        try {
            if (TextUtils.isEmpty(primaryId) || Strings.decode("").equals(primaryId)) {
                List phoneIds = DeviceIds.getPhoneIds(context);
                primaryId = (phoneIds != null && !phoneIds.isEmpty()) ? (String) phoneIds.get(0) : "";
                primaryId = TextUtils.isEmpty(primaryId) ? Strings.decode("") : hashId(primaryId, type);
            }
        } catch (Exception e) {
            Logger.debugWithThrowable(Strings.decode(""), String.format(Strings.decode(""), Strings.decode("")), e);
            primaryId = Strings.decode("");
        }
        return primaryId;
    }

    public static String hashId(String id, int type) {
        String decrypted = type == 2 ? DefaultStringDecryptor.decrypt(id) : StringDecryptor.decrypt(id);
        return decrypted.toUpperCase(Locale.getDefault());
    }

    public static String computeLegacyId() {
        if (getIdType() == 2) {
            AppContext appContext = AppContext.getInstance();
            if (appContext == null) {
                return Strings.decode("");
            }
            AtomicReference ref = new AtomicReference();
            ref.set(DeviceIds.getWifiMac(appContext));
            String mac = (String) ref.get();
            if (TextUtils.isEmpty(mac)) {
                return Strings.decode("");
            }
            String decoded = DefaultStringDecryptor.decrypt(mac);
            return TextUtils.isEmpty(decoded) ? Strings.decode("") : decoded.toLowerCase(Locale.US);
        }
        AppContext appContext = AppContext.getInstance();
        if (appContext == null) {
            return Strings.decode("");
        }
        AtomicReference ref = new AtomicReference();
        ref.set(DeviceIds.getWifiMac(appContext));
        String mac = (String) ref.get();
        if (TextUtils.isEmpty(mac)) {
            return Strings.decode("");
        }
        String cleaned = mac.replace(Strings.decode(""), "").toLowerCase(Locale.US);
        int primaryHash = (int) StringHasher.hash(cleaned);
        new JenkinsHash();
        int secondaryHash = JenkinsHash.hashLookup3(cleaned.getBytes(), cleaned.length());
        byte[] primaryBytes = makeBytes(primaryHash);
        byte[] secondaryBytes = makeBytes(secondaryHash);
        byte[] combined = new byte[16];
        System.arraycopy(primaryBytes, 0, combined, 0, 4);
        System.arraycopy(secondaryBytes, 0, combined, 4, 4);
        String encoded = DigestHelper.toHex(combined);
        if (!TextUtils.isEmpty(encoded) && encoded.length() > 15) {
            return encoded.substring(0, 16).toLowerCase(Locale.US);
        }
        return Strings.decode("");
    }

    public synchronized static String resolveSettingsId(Context context, int type) {
        try {
            if (TextUtils.isEmpty(androidId) || Strings.decode("").equals(androidId)) {
                String value;
                if (context == null) {
                    value = "";
                } else {
                    value = Settings.Secure.getString(context.getContentResolver(), Strings.decode(""));
                    value = StringUtils.toLowerOrEmpty(value);
                }
                androidId = value;
                androidId = TextUtils.isEmpty(value) ? Strings.decode("") : hashId(androidId, type);
            }
        } catch (Exception e) {
            Logger.debugWithThrowable(Strings.decode(""), String.format(Strings.decode(""), Strings.decode("")), e);
            androidId = Strings.decode("");
        }
        return androidId;
    }

    public synchronized static List getIdList(Context context) {
        return loadIdList(context);
    }

    public static byte[] makeBytes(int value) {
        byte[] bytes = new byte[]{};
        return bytes;
    }

    public synchronized static int getIdType() {
        return idType;
    }

    public synchronized static String getContextIdType(Context context) {
        return resolveContextHashedId(context, getIdType());
    }

    public static String randomSuffix() {
        StringBuilder builder = new StringBuilder();
        int iterations = 0;
        while (iterations < 2) {
            String charset = Strings.decode("");
            int index = (int) Math.round(Math.random() * 35.0);
            char c = charset.charAt(index);
            builder.append(c);
            iterations++;
        }
        return builder.toString().toUpperCase(Locale.getDefault());
    }

    public synchronized static String getSettingsId(Context context) {
        return resolveSettingsId(context, getIdType());
    }

    public static String getSerial(Context context) {
        return DeviceId.getFormattedId(context);
    }

    public synchronized static List loadIdList(Context context) {
        ArrayList result = new ArrayList();
        try {
            if (idList != null && !idList.isEmpty() && !Strings.decode("").equals(idList.get(0))) {
                return idList;
            }
            List items = DeviceIds.getPhoneIds(context);
            storeIdList(items, true);
            if (idList != null && !idList.isEmpty()) {
                for (Object obj : idList) {
                    String formatted = formatId((String) obj, Strings.decode(""), 2);
                    result.add(formatted);
                }
            }
        } catch (Exception e) {
            Logger.debugWithThrowable(Strings.decode(""), String.format(Strings.decode(""), Strings.decode("")), e);
        }
        if (result.isEmpty()) {
            result.add(Strings.decode(""));
        }
        idList = result;
        return idList;
    }
}
