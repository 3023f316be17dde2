/*
 * Parses a raw key string with a regular expression into a category, an identifier and a list of
 * part keys, and splits the identifier into locale, region and variant when it has at least three
 * pieces. StringResourceCache builds one per getString call and drops it unless isValid holds. It
 * then uses getQualifiedName to build memory-cache keys, getFileName to name the per-key text
 * file, and getCategory and getKeys to look entries up in its JSON maps.
 */
package com.cyroza.engine.cache3;

import android.text.TextUtils;

import com.cyroza.engine.util.PrefixClassifier;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static lib.text.codec.Strings.decode;

/**
 * 获取扫描提示信息的key值实体类
 */
public final class ResourceKey {

    public final StringResourceCache cache;
    public final String rawKey;

    public String identifier;
    public String category;
    public String locale;
    public String region;
    public String variant;
    public String[] keys;

    public ResourceKey(StringResourceCache cache, String keyOrText) {
        this.cache = cache;
        this.rawKey = keyOrText;

        Pattern pattern = Pattern.compile(decode(""));
        Matcher matcher = pattern.matcher(rawKey);

        // With no match or fewer than three groups, every parsed field stays null, so isValid
        // returns false for this key.
        if (!matcher.find() || matcher.groupCount() < 3) {
            // Illegal key schema
            return;
        }

        this.category = matcher.group(1);

        String identifier = matcher.group(2);
        if (!TextUtils.isEmpty(identifier)) {
            this.identifier = identifier;

            String[] ids = identifier.split(decode(""));
            // With fewer than three pieces, locale, region and variant stay null and isValid
            // fails; pieces past the third are ignored.
            if (ids.length >= 3) {
                // 3 items presents.
                this.locale = ids[0];
                this.region = ids[1];
                this.variant = ids[2];
            }
        }

        String keys = matcher.group(3);
        if (TextUtils.isEmpty(keys)) {
            return;
        }
        // Left null when group 3 is empty, which also makes isValid fail.
        this.keys = keys.split(decode(""));
    }

    public static String getCategory(ResourceKey resourceKey) {
        return resourceKey.category;
    }

    public static String[] getKeys(ResourceKey resourceKey) {

        return resourceKey.keys;
    }

    public final boolean isValid() {
        return !TextUtils.isEmpty(rawKey)
                && !TextUtils.isEmpty(category)
                && !TextUtils.isEmpty(locale)
                && !TextUtils.isEmpty(region)
                && !TextUtils.isEmpty(variant)
                && keys != null && keys.length > 0;
    }

    /**
     * Callers append the language to this value to form memory-cache keys.
     */
    public final String getQualifiedName() {
        return new StringBuilder().append(category).append(decode("")).append(identifier).toString();
    }

    public final String getFileName() {
        return new StringBuilder()
                .append(locale).append(decode("")).append(region)
                .append(decode("")).append(variant).toString();
    }

    /**
     * The fallback depends only on the prefix category of rawKey: categories 1 and 2 each map to a
     * decoded key, and any other category gives an empty string, which lookupValue treats as
     * having no fallback.
     */
    public final String getFallbackKey() {
        String encodedKey;
        switch (PrefixClassifier.getPrefixCategory(rawKey)) {
            case 1:
                encodedKey = "";
                break;
            case 2:
                encodedKey = "";
                break;
            default:
                return "";
        }

        return decode(encodedKey);
    }
}
