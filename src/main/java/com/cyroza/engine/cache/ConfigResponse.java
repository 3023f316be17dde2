/*
 * Builds the signed request body, decides whether cached parameters have expired, derives a
 * decryptor from request fields, and parses a reply into a key/value map that save writes into a
 * FileBackedCache. All helpers are static and read their settings from the context's value
 * provider or preferences. An instance only holds the parsed map. markFetched writes the timestamp
 * that isExpired reads.
 */
package com.cyroza.engine.cache;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.store.core.FileBackedCache;
import com.cyroza.engine.store.core.ValueProvider;
import com.cyroza.engine.deviceid.DeviceIdManager;
import com.cyroza.engine.check.ExpiryChecker;
import com.cyroza.engine.util.CharsetHolder;
import com.cyroza.engine.util.CipherTransforms;
import com.cyroza.engine.util.JsonMapParser;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.crypto.DigestHelper;
import com.cyroza.engine.cipher.CipherProcessor;
import com.cyroza.engine.cipher.Decryptor;

import lib.text.codec.Strings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 持有远程配置参数并能将其同步到本地的类
 */
public final class ConfigResponse {

    /**
     * 缓存过期时间
     */
    public static final Long CACHE_EXPIRY_MS = 259200000L;

    /**
     * 持有参数K/V
     */
    public final Map data;

    /**
     * 持有给定数据构造对象。
     *
     * @param data 远程参数K/V
     */
    public ConfigResponse(final Map data) {
        // Copies the map, so later changes to the caller's map do not reach this object.
        this.data = new HashMap(data);
    }

    /**
     * 输出远程参数，若输出失败则返回<code>null</code>。
     *
     * @param config 配置对象
     * @param resp   响应内容
     * @return 远程参数对象
     */
    public static ConfigResponse parse(EngineContext config, String resp) throws JSONException {

        // Empty or null text yields null rather than an exception.
        if (TextUtils.isEmpty(resp)) {
            return null;
        }

        final JSONObject json = new JSONObject(resp);
        json.toString(4);
        // A missing or non-int field throws JSONException to the caller; any code other than 10000
        // yields null.
        final int code = json.getInt(Strings.decode(""));
        if (code != 10000) {
            json.getString(Strings.decode(""));
            return null;
        }
        // These reads only check that the fields exist, and a missing one throws JSONException.
        // The string read inside the try below is optional.
        json.getInt(Strings.decode(""));
        JSONObject data = json.getJSONObject(Strings.decode(""));
        data.getInt(Strings.decode(""));
        getIntSetting(config);
        try {
            data.getString(Strings.decode(""));
        } catch (JSONException e) {

        }
        getOptionalSetting(config);
        // The nested parameter object becomes a Map through JsonMapParser.
        JSONObject res = data.getJSONObject(Strings.decode(""));
        new JsonMapParser();
        final Map map = JsonMapParser.toMap(res);

        // The switch is compared only when the reply actually contains it.
        final String remoteValue = (String) map.get(Strings.decode(""));
        if (!TextUtils.isEmpty(remoteValue)) {
            final boolean remoteSwitch = Boolean.parseBoolean(remoteValue);
            final ValueProvider values = config != null ? config.getValueProvider() : null;
            final String localValue = values != null ? String.valueOf(values.get(Strings.decode(""))) : null;
            // A missing local value gives "null" from String.valueOf, which parses to false. For
            // example, remote "true" with no local value gives true != false, so the expiry check
            // runs.
            final boolean localSwitch = !TextUtils.isEmpty(localValue) && Boolean.parseBoolean(localValue);
            // 配置发生变化
            if (remoteSwitch != localSwitch) {
                ExpiryChecker.checkExpiry(config);
            }
        }
        // Only the nested parameter map is kept, not the rest of the reply.
        return new ConfigResponse(map);
    }

    /**
     * 存储远程参数。
     *
     * @param config 配置对象
     * @param self   远程参数配置对象
     */
    public static void save(
            final EngineContext config,
            final ConfigResponse self) {
        Map data = self.data;
        // Does nothing for a null context or an empty map.
        if (null == config || data.isEmpty()) {
            return;
        }
        ValueProvider sApi = config.getValueProvider();
        // Parameters are stored only when the provider is a FileBackedCache; otherwise they are
        // dropped.
        if (sApi instanceof FileBackedCache) {
            // Every key is cast to String and put first, then the cache is saved once.
            for (Object key : data.keySet()) {
                ((FileBackedCache) sApi).put((String) key, data.get(key));
            }
            ((FileBackedCache) sApi).save();
        }
    }

    /**
     * 返回配置是否过期过期。
     *
     * @param config 配置对象
     * @return 配置是否过期
     */
    public static boolean isExpired(EngineContext config) {
        Long defaultExpiredDuration = CACHE_EXPIRY_MS;
        String str = (String) config.getValueProvider().get(Strings.decode(""));
        // A stored value counts in hours: "24" gives 86,400,000 ms. With no value the default of
        // 259,200,000 ms applies, which is 72 hours. A non-numeric value throws
        // NumberFormatException.
        defaultExpiredDuration = Long.valueOf(!TextUtils.isEmpty(str) ? Long.parseLong(str) * 60 * 60 * 1000 : defaultExpiredDuration);
        final long curTime = System.currentTimeMillis();
        final long time = config.getPreferences().getLong(Strings.decode(""));
        // A stored time of 0 means no fetch has been recorded, so the parameters count as expired.
        return time == 0 || curTime - time >= defaultExpiredDuration;
    }

    /**
     * 计算给定字符串的摘要，失败时返回16字节的零数组。
     */
    public static byte[] hashKey(String str) {
        // Empty input skips hashing and returns a zero-filled array.
        if (TextUtils.isEmpty(str)) {
            return new byte[16];
        }

        try {
            final MessageDigest digest = MessageDigest.getInstance(Strings.decode(""));
            // Text is encoded with the shared CharsetHolder charset before hashing.
            digest.update(str.getBytes(CharsetHolder.charset));
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return new byte[16];
    }

    public static boolean isSuccess(JSONObject obj) {
        // A missing or non-int field leaves -1, so only a value of exactly 1 counts as success.
        int ret = -1;
        try {
            ret = obj.getInt(Strings.decode(""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret == 1;
    }

    public static Decryptor buildKey(JSONObject obj) {
        Decryptor decryptor = null;
        try {
            // A missing field throws JSONException, which is caught and leaves the result null.
            String keySource = obj.getString(Strings.decode(""));
            String ivSuffix = obj.getString(Strings.decode(""));
            if (TextUtils.isEmpty(keySource) || TextUtils.isEmpty(ivSuffix)) {
                return null;
            }
            // The key is the digest of the source string. The IV is the short digest of source
            // plus suffix, uppercased with US rules and then encoded.
            byte[] key = hashKey(keySource);
            String iv_str = DigestHelper.shortDigest(keySource.concat(ivSuffix));
            byte[] iv = iv_str.toUpperCase(Locale.US).getBytes(CharsetHolder.charset);
            Bundle bundle = new Bundle();
            bundle.putByteArray(Strings.decode(""), key);
            bundle.putByteArray(Strings.decode(""), iv);
            // Mode 1 with the key and IV bundle; no decryptor is returned if the processor cannot
            // be created.
            CipherProcessor processor = CipherProcessor.create(1, bundle);
            if (processor == null) {
                return null;
            }
            decryptor = processor.getDecryptor();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return decryptor;
    }

    /**
     * 标记远程参数已被获取。
     *
     * @param config 配置对象
     */
    public static void markFetched(EngineContext config) {
        // Stores the current wall-clock time that isExpired later compares against.
        config.getPreferences().put(Strings.decode(""), System.currentTimeMillis());
    }

    public static String getUrl(EngineContext config) {
        final String defaultUrl = CipherTransforms.decrypt(Strings.decode(""));
        String str = (String) config.getValueProvider().get(Strings.decode(""));
        // A stored URL overrides the built-in default.
        String url = !TextUtils.isEmpty(str) ? str : defaultUrl;
        return url;
    }

    public static JSONObject buildRequestBody(EngineContext config) {
        JSONObject request = null;
        try {
            String pkgName = config.getContext().getPackageName();
            // Seconds, not milliseconds: 1,234,567 ms becomes "1234".
            String timestampStr = Long.toString(System.currentTimeMillis() / 1000);
            String secretKey = config.getSecretKey();
            // The id is the package name again, the same value as pkgName.
            String id = config.getContext().getPackageName();
            String appDigest = "";
            // The digest covers the uppercased package name followed by the uppercased secret key,
            // and is then lowercased. If either part is empty, the fallback constant is used
            // instead.
            if (!TextUtils.isEmpty(secretKey) && !TextUtils.isEmpty(id)) {
                appDigest = DigestHelper.digestString(id.toUpperCase(Locale.US).concat(secretKey.toUpperCase(Locale.US)));
                appDigest = appDigest.toLowerCase(Locale.US);
            }
            if (TextUtils.isEmpty(appDigest)) {
                appDigest = Strings.decode("");
            }
            request = new JSONObject();
            request.putOpt(Strings.decode(""), appDigest);
            request.putOpt(Strings.decode(""), pkgName);
            request.putOpt(Strings.decode(""), DeviceIdManager.getSerial(config.getContext()));
            // Sends the stored integer setting, or 1 when none is stored.
            request.putOpt(Strings.decode(""), getIntSetting(config));
            request.putOpt(Strings.decode(""), Strings.decode(""));
            request.putOpt(Strings.decode(""), 1);
            String optionalValue = getOptionalSetting(config);
            // The optional field is added only when a value is stored.
            if (!TextUtils.isEmpty(optionalValue)) {
                request.putOpt(Strings.decode(""), optionalValue);
            }
            String signStr = "";
            // The signing suffix comes from the value provider and is empty when none is stored.
            String signSuffix = (String) config.getValueProvider().get(Strings.decode(""));
            signSuffix = TextUtils.isEmpty(signSuffix) ? "" : signSuffix;
            if (!TextUtils.isEmpty(appDigest)) {
                // The signature is the digest of appDigest + timestamp + suffix, uppercased with
                // the default locale rather than US rules.
                signStr = DigestHelper.digestString(appDigest.concat(timestampStr).concat(signSuffix));
                signStr = signStr.toUpperCase(Locale.getDefault());
            }
            request.putOpt(Strings.decode(""), signStr);
            // The same seconds value that was signed is sent, as a long.
            request.putOpt(Strings.decode(""), Long.parseLong(timestampStr));
            request.toString(4);
        } catch (JSONException e) {
            Logger.debugWithThrowable(Strings.decode(""), Strings.decode(""), e);
            // On JSONException the caller receives null instead of a partial body.
            request = null;
        }
        return request;
    }

    public static int getIntSetting(EngineContext config) {
        String str = (String) config.getValueProvider().get(Strings.decode(""));
        // Defaults to 1 when no value is stored; a non-numeric value throws NumberFormatException.
        return !TextUtils.isEmpty(str) ? Integer.parseInt(str) : 1;
    }

    public static String getOptionalSetting(EngineContext config) {
        String value = (String) config.getValueProvider().get(Strings.decode(""));
        // An empty stored value is returned as null, so callers need only one null check.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return null;
    }
}
