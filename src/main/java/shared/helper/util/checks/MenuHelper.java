/*
 * Checks two arguments with Kotlin's Intrinsics, the first before the second; a null one throws,
 * carrying the given parameter name.
 */
package shared.helper.util.checks;

import kotlin.jvm.internal.Intrinsics;

public final class MenuHelper {

    private MenuHelper() {
    }

    public static void checkParams(String firstName, Object first, String secondName, Object second) {
        Intrinsics.checkNotNullParameter(first, firstName);
        Intrinsics.checkNotNullParameter(second, secondName);
    }
}
