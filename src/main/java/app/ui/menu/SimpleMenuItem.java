/*
 * Immutable menu entry with type, title, subtitle, label and tag, with value-based equals,
 * hashCode and toString over those five fields.
 */
package app.ui.menu;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class SimpleMenuItem {

    public final String type;

    public final CharSequence title;

    public final CharSequence subtitle;

    public final String label;

    public final String tag;

    public SimpleMenuItem(String type, CharSequence title, CharSequence subtitle, String label, String tag) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Joins every field behind fixed prefixes and closes with ')'.
        StringBuilder sb = new StringBuilder();
        sb.append(Strings.get(""));
        sb.append(type).append("");
        sb.append((Object) title);
        sb.append(Strings.get(""));
        sb.append((Object) subtitle);
        sb.append(Strings.get(""));
        sb.append(label).append("");
        sb.append(tag);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, so every field must be
        // non-null here.
        return ((label.hashCode() + (subtitle.hashCode() + ((title.hashCode() + (type.hashCode() * 31)) * 31)) * 31) * 31) + tag.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SimpleMenuItem)) {
            return false;
        }
        SimpleMenuItem simpleMenuItem = (SimpleMenuItem) other;
        // Null-safe comparison of each field in declaration order, returning false on the first
        // mismatch.
        if (!Intrinsics.areEqual(type, simpleMenuItem.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(title, simpleMenuItem.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(subtitle, simpleMenuItem.subtitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(label, simpleMenuItem.label)) {
            return false;
        }
        return Intrinsics.areEqual(tag, simpleMenuItem.tag);
    }

    public final String getType() {
        return type;
    }
}
