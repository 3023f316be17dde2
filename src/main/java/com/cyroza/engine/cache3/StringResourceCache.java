/*
 * Resolves display text for scan-result keys. getString parses the key into a ResourceKey and
 * first checks an LRU memory cache keyed by qualified name plus language. On a miss it reads a
 * per-key text file under rootDir, and failing that builds the text from three per-language JSON
 * maps. Those maps are loaded lazily under mutex into formatMaps, partMaps and langMaps, keyed by
 * language, and any text found is stored in memoryCache. All file reads go through readFileLocked,
 * which takes a shared file lock within a short retry window.
 */
package com.cyroza.engine.cache3;

import android.text.TextUtils;
import android.util.LruCache;

import com.cyroza.engine.store.core.DeviceLocale;
import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static lib.text.codec.Strings.decode;

/**
 * 扫描结果字符文本的缓存单例类，负责字符文本的管理和获取，并提供内存缓存机制。
 */
public final class StringResourceCache {

    /**
     * StringResourceCache的单例对象
     */
    public static StringResourceCache instance;
    /**
     * 支持的语言类型列表
     */
    public static final String[] supportedLanguages =
            {decode(""), decode("")};
    /**
     * 映射表加载同步锁
     */
    public final Object mutex = new Object();
    /**
     * 资源文件根目录
     */
    public final String rootDir;
    /**
     * 内存缓存
     */
    public final LruCache memoryCache;
    /**
     * 按语言缓存的模板映射表
     */
    public Map formatMaps;
    /**
     * 按语言缓存的片段映射表
     */
    public Map partMaps;
    /**
     * 按语言缓存的类别映射表
     */
    public Map langMaps;

    /**
     * StringResourceCache的类构造器，参数为传入的上下文信息EngineContext，用于获取资源根目录。
     *
     * @param engineContext 引擎上下文信息，用于获取资源根目录
     */
    public StringResourceCache(EngineContext engineContext) {
        // The context is checked before any field is set, because rootDir is derived from it.
        if (engineContext == null) {
            throw new IllegalArgumentException(
                    decode(""));
        }

        // LruCache counts each entry as size 1 by default, so this holds at most 30 texts and
        // evicts the least recently used past that.
        memoryCache = new LruCache<>(30);

        rootDir = engineContext.getPath(
                decode(""));
    }

    /**
     * StringResourceCache的单例对象引出函数。
     *
     * @param engineContext 引擎上下文信息，用于获取资源根目录
     * @return StringResourceCache的单例引用
     */
    public static synchronized StringResourceCache getInstance(EngineContext engineContext) {
        // The context only matters on the first call; later calls return the existing instance
        // whatever context they pass.
        if (instance == null) {
             instance = new StringResourceCache(engineContext);
        }

        return instance;
    }

    /**
     * Returns the device language only if it exactly equals one of supportedLanguages.
     */
    public static String resolveLanguage() {
        String deviceLanguage = DeviceLocale.getLanguage();

        if (!TextUtils.isEmpty(deviceLanguage)) {
            for (String supported : supportedLanguages) {
                if (deviceLanguage.equals(supported)) {
                    return deviceLanguage;
                }
            }
        }

        // Get default language of device
        String defaultLanguage = Locale.getDefault().getLanguage();
        // Otherwise picks one of two decoded constants by whether the default Locale's language
        // starts with a decoded prefix, so the raw default language itself is never returned.
        return TextUtils.isEmpty(defaultLanguage) || !defaultLanguage.startsWith(decode(""))
                ? decode("")
                : decode("");
    }

    /**
     * 获取文件当前语言环境对应的字符文本。
     *
     * @param resourceKey 需要获取字符文本对应的key值
     * @return key值对应实际的字符文本
     */
    private String resolveFromFiles(ResourceKey resourceKey) {
        if (TextUtils.isEmpty(rootDir)) {
            // The root directory of resources is empty?
            return "";
        }

        String language = resolveLanguage();
        if (TextUtils.isEmpty(language)) {
            // Language resolved failed
            return "";
        }

        // Directory for this language's JSON maps: rootDir, a decoded subdirectory, then the
        // language, ending with a separator so file names can be appended directly.
        String langRoot = new StringBuilder()
                .append(rootDir).append(File.separator)
                .append(decode("")).append(File.separator)
                .append(language).append(File.separator)
                .toString();

        boolean lookup = true;
        String text = "";

        // All three map caches are checked and filled under mutex, so concurrent callers neither
        // load the same language twice nor touch a HashMap while it is being filled.
        synchronized (mutex) {
            // A map is cached only when it has entries, so a missing, empty or unparsable file is
            // read again on every later call.
            if (formatMaps == null || formatMaps.get(language) == null) {
                // Load format json mapping tables at first time and then.

                Map formatMap = readIndexFile(langRoot + decode(""));
                if (hasEntries(formatMap)) {
                    if (formatMaps == null) {
                        formatMaps = new HashMap<>(1);
                    }
                    formatMaps.put(language, formatMap);
                }
            }

            if (partMaps == null || partMaps.get(language) == null) {
                // Load parts json mapping tables at first time and then.

                Map parts = readJsonMap(langRoot + decode(""));
                if (hasEntries(parts)) {
                    if (partMaps == null) {
                        partMaps = new HashMap<>(1);
                    }
                    partMaps.put(language, parts);
                }
            }

            if (langMaps == null || langMaps.get(language) == null) {
                // Load json mapping tables of locals at first time and then.

                Map langMap = readJsonMap(langRoot + decode(""));
                if (hasEntries(langMap)) {
                    if (langMaps == null) {
                        langMaps = new HashMap<>(1);
                    }
                    langMaps.put(language, langMap);
                }
            }

            // Each check short-circuits the rest, so the casts and gets below never run against a
            // missing map. A lookup needs a non-empty format map that has a non-empty format
            // entry, plus non-empty part and category maps for this language.
            lookup = lookup && hasEntries(formatMaps) && hasEntries(partMaps) && hasEntries(langMaps);
            lookup = lookup && hasEntries((Map) formatMaps.get(language));
            lookup = lookup && !TextUtils.isEmpty((String) ((Map) formatMaps.get(language)).get(decode("")));

            lookup = lookup && hasEntries((Map) partMaps.get(language));
            lookup = lookup && hasEntries((Map) langMaps.get(language));

            if (lookup) {
                // The lookup runs while mutex is still held, so the maps it reads cannot change
                // under it.
                text = lookupValue(language, resourceKey);
            }
        }

        // Caching happens outside the lock because LruCache synchronizes itself; the key is
        // qualified name plus language, the same form getString reads.
        if (!TextUtils.isEmpty(text)) {
            cacheValue(resourceKey.getQualifiedName(), language, text);
        }

        return text;
    }

    /**
     * Tries three sources in order: the format pattern filled with the category text and the
     * joined part texts, then the format map's entry for the category, then its entry for the
     * key's fallback key.
     */
    private String lookupValue(String language, ResourceKey resourceKey) {

        Map formatMap = (Map) formatMaps.get(language);
        String format = (String) formatMap.get(decode(""));
        String local = (String) ((Map) langMaps.get(language)).get(ResourceKey.getCategory(resourceKey));
        // Not null here, because getString only reaches this path for keys that passed isValid.
        String[] parts = ResourceKey.getKeys(resourceKey);

        Map partMap = (Map) partMaps.get(language);
        List pv = new ArrayList<>();
        // Part keys with no text are skipped. If none match, joinAndFormat returns empty and the
        // category entry is tried next.
        for (String part : parts) {
            String statement = (String) partMap.get(part);
            if (!TextUtils.isEmpty(statement)) {
                pv.add(statement);
            }
        }

        String text = joinAndFormat(format, local, pv, language);

        if (TextUtils.isEmpty(text)) {
            // Index-formatted string resolved failed.
            text = (String) formatMap.get(ResourceKey.getCategory(resourceKey)); // Get string by category
            if (TextUtils.isEmpty(text)) {
                // Category string resolved failed.
                String fallbackKey = resourceKey.getFallbackKey();
                if (TextUtils.isEmpty(fallbackKey)) {
                    // No fallback key, no text simply.
                    text = "";
                } else {
                    text = (String) formatMap.get(fallbackKey);
                }
            }
        }

        return text;
    }

    /**
     * Returns empty if the format, the category text or the word list is empty, and lookupValue
     * then falls back to other entries.
     */
    public static String joinAndFormat(String format, String local, List words, String language) {
        if (TextUtils.isEmpty(format)
                || TextUtils.isEmpty(local)
                || words.isEmpty()) {
            return "";
        }

        // The format entry is split on a decoded delimiter: the first piece is the pattern and the
        // second is the word separator.
        String[] formats = format.split(decode(""));
        format = formats[0];
        String separator = formats[1];

        StringBuilder wordBuilder = new StringBuilder("");
        // Example: words [A, B, C] with separator S give "A S B S C" in most languages but "ASBSC"
        // when the language equals the decoded one; no separator follows the last word.
        for (int i = 0, size = words.size(); i < size; i++) {
            wordBuilder.append((String) words.get(i));
            if (i != words.size() - 1) {
                if (decode("").equals(language)){
                    wordBuilder.append(separator);
                }else {
                    wordBuilder.append(' ').append(separator).append(' ');
                }
            }
        }

        // The joined words fill the pattern's first argument and the category text its second.
        return String.format(format, wordBuilder.toString(), local);
    }

    /**
     * Callers pass the qualified name as category, so the stored key matches the one getString
     * looks up.
     */
    private void cacheValue(String category, String language, String text) {
        memoryCache.put(new StringBuilder(category).append(language).toString(), text);
    }

    public static boolean hasEntries(Map map) {
        return map != null && !map.isEmpty();
    }

    /**
     * Returns null for an empty or missing file, or when any of the four required strings is
     * empty.
     */
    public static Map readIndexFile(String fp) {
        String json = readFileLocked(fp);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Map retv = new HashMap<>(1);

        try {
            JSONObject jsonObject = new JSONObject(json);

            String firstPart = jsonObject.getString(decode(""));
            String formatSpec = "";

            if (!TextUtils.isEmpty(firstPart)) {
                String secondPart = jsonObject.getString(decode(""));

                if (!TextUtils.isEmpty(secondPart)) {
                    String thirdPart = jsonObject.getString(decode(""));

                    if (!TextUtils.isEmpty(thirdPart)) {
                        String lastPart = jsonObject.getString(decode(""));

                        // Each later string is read only after the earlier ones are non-empty. All
                        // four are joined with decoded delimiters into the single format entry
                        // that joinAndFormat later splits.
                        if (!TextUtils.isEmpty(lastPart)) {

                            // These key-value pairs need to be processed in sequence
                            formatSpec = new StringBuilder()
                                    .append(firstPart).append(decode(""))
                                    .append(secondPart).append(decode(""))
                                    .append(thirdPart).append(decode(""))
                                    .append(lastPart)
                                    .toString();
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(formatSpec)) {
                return null;
            }

            retv.put(decode(""), formatSpec);

            // Every key of the nested object is copied in beside the format entry; lookupValue
            // reads these entries by category or fallback key.
            JSONObject objectFormat = jsonObject.getJSONObject(decode(""));

            Iterator keysFormat = objectFormat.keys();
            while (keysFormat.hasNext()) {
                String key = (String) keysFormat.next();
                retv.put(key, (String) objectFormat.get(key));
            }
        } catch (JSONException e) {
            // Whatever was added before the parse error is still returned. An empty result fails
            // hasEntries, so resolveFromFiles does not cache it.
            Logger.infoWithThrowable(decode(""), decode(""), e);
        }

        return retv;
    }

    /**
     * Flattens the top-level JSON object into a map of its keys to their values cast to String; a
     * parse error returns the entries added so far.
     */
    public static Map readJsonMap(String fp) {
        String json = readFileLocked(fp);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Map retv = new HashMap<>(1);

        try {
            JSONObject jsonObject = new JSONObject(json);

            Iterator keysFormat = jsonObject.keys();
            while (keysFormat.hasNext()) {
                String key = (String) keysFormat.next();
                retv.put(key, (String) jsonObject.get(key));
            }
        } catch (JSONException e) {
            Logger.infoWithThrowable(decode(""), decode(""), e);
        }

        return retv;
    }

    /**
     * Read file with a shared lock.
     *
     * @param fp File path.
     * @return File content. An empty string is returned on error, lock timeout or file not found.
     */
    public static String readFileLocked(String fp) {
        final File file = new File(fp);
        if (!file.exists()) {
            //On this case, file not found.
            return "";
        }

        RandomAccessFile raf = null;
        FileChannel fic = null;


        FileLock lock = null;
        try {
            raf = new RandomAccessFile(file, decode(""));
            fic = raf.getChannel();

            StringBuilder builder = new StringBuilder("");


            // Tries a shared lock over the whole file, sleeps 100 ms after each failure and stops
            // once more than 300 ms have passed, which gives roughly four attempts.
            long start = System.currentTimeMillis();

            do {
                try {
                    // A shared lock lets other readers hold the file at the same time while
                    // keeping out an exclusive lock.
                    lock = fic.tryLock(0, Long.MAX_VALUE, true);
                    if (lock != null) {
                        break;
                    }
                } catch (Exception e) {
                    // Ignore, retry after sleeping
                }

                long now = System.currentTimeMillis();
                if (now - start > 300) {
                    break;
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    // Ignore
                }
            } while (true);


            // If no lock was obtained, the builder stays empty and the caller receives an empty
            // string, the same result as a missing file.
            if (lock != null) {
                // The buffer is sized to the whole file, so one read normally fills it; new String
                // decodes the bytes with the platform default charset.
                ByteBuffer bb = ByteBuffer.allocate((int) raf.length());
                while (fic.read(bb) > 0) {
                    builder.append(new String(bb.array()));
                    ((Buffer) bb).clear();
                }
            }

            return builder.toString();

        } catch (IOException e) {
            // Fall through to the empty result
        } finally {

            // Runs on both the success and error paths, releasing the lock before the channel and
            // file are closed.
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    // Ignore
                }
            }


            IoUtils.closeQuietly(fic);
            IoUtils.closeQuietly(raf);
        }

        return "";
    }

    /**
     * 对外接口函数，传入扫描文件时文件返回信息字符串，根据信息字符串的key找到对应的字符文本。
     *
     * @param key 文件信息字符串对
     * @return 字符文本
     */
    public final String getString(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        // 判断key值的合法性
        ResourceKey resourceKey = new ResourceKey(this, key);
        // Invalid keys return empty before any cache or file access.
        if (!resourceKey.isValid()) {
            // KEY值非法
            return "";
        }

        // Try the caches first.
        String cacheKey = new StringBuilder()
                .append(resourceKey.getQualifiedName())
                .append(resolveLanguage()).toString();
        // The cache key includes the current language, so a language change misses entries cached
        // under the old one.
        String text = (String) memoryCache.get(cacheKey);

        if (!TextUtils.isEmpty(text)) {
            // 缓存中存在则直接返回
            return text;
        }

        String language = resolveLanguage();
        String path = "";

        // If any piece is empty, path stays empty, the per-key file is skipped and the lookup goes
        // straight to the JSON maps.
        if (TextUtils.isEmpty(rootDir) || TextUtils.isEmpty(language) ||
                TextUtils.isEmpty(ResourceKey.getCategory(resourceKey))) {
            // The root directory of resources is empty?
            // Language resolved failed?
        } else {
            // Example: the path becomes rootDir/language/category/ followed by getFileName, which
            // joins locale, region and variant with a decoded joiner.
            path = new StringBuilder()
                    .append(rootDir).append(File.separator)
                    .append(language).append(File.separator)
                    .append(ResourceKey.getCategory(resourceKey)) // Get the file category.
                    .toString();
        }
        if (!TextUtils.isEmpty(path)) {
            path = new StringBuilder(path).append(File.separator) // Append separator
                    .append(resourceKey.getFileName()). // Get the file name.
                    toString();
        }

        if (!TextUtils.isEmpty(path)) {
            // File is accessible. Read line with locked file.
            text = readFileLocked(path);

            // Cache the text if available.
            if (!TextUtils.isEmpty(text)) {
                // Cached under the same qualified-name-plus-language key used by the lookup above.
                cacheValue(resourceKey.getQualifiedName(), resolveLanguage(), text);
            }
        }

        // Only an empty or unreadable per-key file falls through to building text from the JSON
        // maps.
        if (!TextUtils.isEmpty(text)) {
            // Found it, return it.
            return text;
        }

        // If the text read from file failed, try the .json format files.
        return resolveFromFiles(resourceKey);
    }
}
