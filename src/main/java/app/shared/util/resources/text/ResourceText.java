/*
 * Resolves a string resource id to its text through DimensionUtils.getString.
 */
package app.shared.util.resources.text;

import f.j.b.j.a.DimensionUtils;

/** Strings from the app's resources. */
public final class ResourceText {

    private ResourceText() {
    }

    public static String getString(int stringRes) {
        return DimensionUtils.getString(stringRes);
    }
}
