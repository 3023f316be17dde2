/*
 * Unpacks every entry of a zip file under a target folder, creating folders as needed. The result
 * is false when the folder cannot be created or any read or write fails.
 */
package com.cyroza.engine.common.install;

import com.cyroza.engine.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// Unpacks a zip file into a folder.
public final class ArchiveExtractor {

    private ArchiveExtractor() {
    }

    public static boolean extract(String zipPath, String targetDir) {
        File target = new File(targetDir);
        // An existing target folder is reused, and files already in it are overwritten by entries
        // with the same name.
        if (!target.exists() && !target.mkdirs()) {
            return false;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            // The trailing separator matters: with a target /data/out, an entry resolving to
            // /data/outX would pass a check against /data/out but fails one against /data/out/.
            String base = target.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            Enumeration entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                File out = new File(target, entry.getName());
                // Entries whose canonical path falls outside the target, for example a name
                // starting with ../, are skipped silently and the rest continue.
                if (!out.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Zips can list a file before its folder entry, or have no folder entry at all, so
                // parents are created here.
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                } finally {
                    IoUtils.closeQuietly(os);
                    IoUtils.closeQuietly(in);
                }
            }
            return true;
        } catch (IOException e) {
            // An IOException on any entry stops the whole extraction, and files written up to that
            // point stay on disk.
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
