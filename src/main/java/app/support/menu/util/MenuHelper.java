/*
 * Returns a menu item's id after a Kotlin null check that reports name as the parameter when item
 * is null.
 */
package app.support.menu.util;

import android.view.MenuItem;

import kotlin.jvm.internal.Intrinsics;

public final class MenuHelper {

    private MenuHelper() {
    }

    public static int itemId(String name, MenuItem item) {
        Intrinsics.checkNotNullParameter(item, name);
        return item.getItemId();
    }
}
