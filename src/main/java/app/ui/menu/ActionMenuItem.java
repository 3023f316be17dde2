/*
 * Immutable menu entry holding a type, title, subtitle, label, tag and click action, with
 * value-based equals, hashCode and toString over all six fields.
 */
package app.ui.menu;

import lib.text.codec.Strings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActionMenuItem {

    public final String type;

    public final CharSequence title;

    public final CharSequence subtitle;

    public final String label;

    public final String tag;

    /**
     * Compared with equals, so two entries holding different lambda instances are unequal even
     * when every text field matches.
     */
    public final Function0<Unit> onClick;

    public ActionMenuItem(String type, CharSequence title, CharSequence subtitle, String label, String tag, Function0<Unit> onClick) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.tag = tag;
        this.onClick = onClick;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(Strings.get(""));
        sb.append(type).append("");
        sb.append((Object) title);
        sb.append(Strings.get(""));
        sb.append((Object) subtitle);
        sb.append(Strings.get(""));
        sb.append(label).append("");
        sb.append(tag).append("");
        sb.append(onClick);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31 and adds onClick last, so every
        // field must be non-null here even though equals tolerates nulls.
        return ((tag.hashCode() + (label.hashCode() + (subtitle.hashCode() + ((title.hashCode() + (type.hashCode() * 31)) * 31)) * 31) * 31) * 31) + onClick.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // The identity shortcut avoids comparing the fields.
        if (this == other) {
            return true;
        }
        if (!(other instanceof ActionMenuItem)) {
            return false;
        }
        ActionMenuItem actionMenuItem = (ActionMenuItem) other;
        // Fields are compared in declaration order with null-safe checks, and the first difference
        // returns false.
        if (!Intrinsics.areEqual(type, actionMenuItem.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(title, actionMenuItem.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(subtitle, actionMenuItem.subtitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(label, actionMenuItem.label)) {
            return false;
        }
        if (!Intrinsics.areEqual(tag, actionMenuItem.tag)) {
            return false;
        }
        return Intrinsics.areEqual(onClick, actionMenuItem.onClick);
    }

    public final String getType() {
        return type;
    }
}
