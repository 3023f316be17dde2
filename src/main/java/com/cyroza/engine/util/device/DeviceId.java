/*
 * Keeps one persistent random device id in a static cache, backed by a single-line file in
 * app-internal storage and a copy under the external files directory. getOrCreateId prefers the
 * internal copy and rewrites the external one to match it. Failing that, it adopts the external
 * copy and restores the internal file from it; otherwise it generates an upper-cased random UUID
 * and writes both. readIdFile and writeIdFile do the single-file reads and replacements, and
 * getFormattedId derives a length-capped form of the id.
 */
package com.cyroza.engine.util.device;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.util.FileUtils;
import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.Logger;

import lib.text.codec.Strings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

public final class DeviceId {
    /**
     * Process-wide cache filled by getOrCreateId; while it holds a usable value, later calls read
     * no files.
     */
    public static String cachedId = "";

    public static String getFormattedId(Context context) {
        String id = getOrCreateId(context);
        // Ids longer than 128 characters are cut to their first 128; shorter ones go through
        // String.format with a Strings.text pattern and have their spaces replaced.
        return id.length() > 128 ? id.substring(0, 128) : String.format(Strings.text(""), id).replace(" ", Strings.text(""));
    }

    public static String readIdFile(File file) {
        if (file.exists()) {
            String content = FileUtils.readFirstLine(file.getAbsolutePath());
            // Content counts as an id only when it is non-empty and splitting it with the
            // Strings.text separator yields exactly five parts; anything else returns null, just
            // like a missing file, so callers treat it as absent.
            return !TextUtils.isEmpty(content) && content.split(Strings.text("")).length == 5 ? content : null;
        } else {
            return null;
        }
    }

    public static boolean writeIdFile(File file, String id) {
        // Any existing file is deleted first so that createNewFile below can succeed; a failed
        // delete, mkdirs or create returns false without writing anything.
        if (file.exists() && !file.delete()) {
            return false;
        } else {
            File parent;
            if ((parent = file.getParentFile()) != null && !parent.exists() && !parent.mkdirs()) {
                return false;
            } else {
                BufferedWriter writer = null;

                try {
                    if (!file.createNewFile()) {
                        return false;
                    }

                    // The id is written without a trailing newline, and the finally block closes
                    // the writer on every path once it has been opened.
                    writer = new BufferedWriter(new FileWriter(file));
                    writer.write(id);
                    return true;
                } catch (IOException e) {
                    Logger.infoWithThrowable(Strings.text(""), Strings.text(""), e);
                } finally {
                    IoUtils.closeQuietly(writer);
                }

                return false;
            }
        }
    }

    /**
     * Returns the stored device id, keeping the internal and external copies in sync,
     * or creates and stores a new random one.
     */
    public static synchronized String getOrCreateId(Context context) {
        // Synchronization stops concurrent first callers from each generating and storing a
        // different id. A cached value that is empty or equals the Strings.text value is treated
        // as absent.
        if (!TextUtils.isEmpty(cachedId) && !Strings.text("").equals(cachedId)) {
            return cachedId;
        } else if (context == null) {
            return Strings.text("");
        } else {
            String externalPath = null;
            // getExternalFilesDir can return null when external storage is unavailable; in that
            // case only the internal file is used.
            File externalDir = context.getExternalFilesDir("");
            if (externalDir != null && externalDir.exists()) {
                externalPath = externalDir.getAbsolutePath();
            }

            File internalFile = context.getFileStreamPath(Strings.text(""));
            String storedId = readIdFile(internalFile);
            if (!TextUtils.isEmpty(storedId)) {
                if (!TextUtils.isEmpty(externalPath)) {
                    File externalFile = new File(externalPath, Strings.text(""));
                    String externalId = readIdFile(externalFile);
                    // The internal copy wins: a missing, malformed or different external copy is
                    // overwritten with it, and the result of that write is ignored.
                    if (TextUtils.isEmpty(externalId) || !externalId.equals(storedId)) {
                        writeIdFile(externalFile, storedId);
                    }
                }

                cachedId = storedId;
                return storedId;
            }

            // With no valid internal id, a valid external copy is written back into internal
            // storage and cached.
            if (!TextUtils.isEmpty(externalPath)) {
                String externalId = readIdFile(new File(externalPath, Strings.text("")));
                if (!TextUtils.isEmpty(externalId)) {
                    writeIdFile(internalFile, externalId);
                    cachedId = externalId;
                }
            }

            // A usable cached id reaches this point only when the external copy was just adopted;
            // otherwise the method falls through to generating a new id.
            if (!TextUtils.isEmpty(cachedId) && !Strings.text("").equals(cachedId)) {
                return cachedId;
            }

            // Example: 1b4e28ba-2fa1-11d2-883f-0800200c9a66 becomes
            // 1B4E28BA-2FA1-11D2-883F-0800200C9A66 and is written to both locations. A failed
            // write does not stop the id from being cached and returned.
            String uuid = UUID.randomUUID().toString();
            String newId;
            if (TextUtils.isEmpty(uuid)) {
                newId = "";
            } else {
                newId = uuid.toUpperCase(Locale.getDefault());
                writeIdFile(internalFile, newId);
                if (!TextUtils.isEmpty(externalPath)) {
                    writeIdFile(new File(externalPath, Strings.text("")), newId);
                }
            }

            if (!TextUtils.isEmpty(newId)) {
                cachedId = newId;
                return newId;
            } else {
                return Strings.text("");
            }
        }
    }
}
