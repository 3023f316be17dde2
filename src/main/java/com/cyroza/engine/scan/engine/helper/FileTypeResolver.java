/*
 * Reads a file's leading bytes and checks the zip, dex and ELF signatures in turn. If none match,
 * it falls back to the lowercase extension.
 */
package com.cyroza.engine.scan.engine.helper;

import com.cyroza.engine.file.FileHeaders;

// Names a file's type from its first bytes.
public final class FileTypeResolver {

    private FileTypeResolver() {
    }

    public static String resolveType(String path) {
        if (path == null) {
            return null;
        }
        byte[] header = FileHeaders.readHeader(path);
        // An unreadable header gives null even when the path has an extension.
        if (header == null) {
            return null;
        }
        if (header[0] == 'P' && header[1] == 'K' && header[2] == 3 && header[3] == 4) {
            // Zip files whose name ends in .apk, in any case, report apk; other zip files report
            // zip.
            return path.toLowerCase().endsWith(".apk") ? "apk" : "zip";
        }
        if (header[0] == 'd' && header[1] == 'e' && header[2] == 'x' && header[3] == '\n') {
            return "dex";
        }
        if (header[0] == 0x7f && header[1] == 'E' && header[2] == 'L' && header[3] == 'F') {
            return "elf";
        }
        int dot = path.lastIndexOf('.');
        // For example, "notes.TXT" gives "txt"; no dot, or a trailing dot, gives null.
        return dot >= 0 && dot < path.length() - 1 ? path.substring(dot + 1).toLowerCase() : null;
    }
}
