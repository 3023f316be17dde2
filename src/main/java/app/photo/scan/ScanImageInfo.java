/*
 * Holds one scanned image's media type, path, timestamps and three per-channel hashes, where -1
 * marks a hash not yet computed.
 */
package app.photo.scan;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class ScanImageInfo {

    public int mediaType = -1;
    public String filePath = "";
    public long dateTaken;
    public long dateModified;
    public long hash0 = -1;
    public long hash1 = -1;
    public long hash2 = -1;

    /**
     * True if any of the three hashes is still -1. The non-short-circuit | evaluates all three,
     * with the same result as ||.
     */
    public final boolean isHashIncomplete() {
        return (hash0 == -1) | (hash1 == -1) | (hash2 == -1);
    }

    @Override
    public String toString() {
        String str = Strings.text("");
        str += Strings.text("") + mediaType + " ";
        str += Strings.text("") + dateTaken + " ";
        str += Strings.text("") + dateModified + " ";
        str += Strings.text("") + filePath + "]";
        Intrinsics.checkNotNullExpressionValue(str, Strings.text(""));
        return str;
    }
}
