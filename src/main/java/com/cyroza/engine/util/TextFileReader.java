/*
 * Static shortcut that returns FileUtils.readFirstLine's result for a path.
 */
package com.cyroza.engine.util;

public final class TextFileReader {

    private TextFileReader() {
    }

    public static String readFirstLine(String path) {
        return FileUtils.readFirstLine(path);
    }
}
