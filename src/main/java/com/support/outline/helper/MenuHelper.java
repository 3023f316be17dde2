/*
 * Two string helpers: one step of hash combining, (value.hashCode() + hash) * multiplier, and
 * appending a value and then a text to a builder.
 */
package com.support.outline.helper;

public final class MenuHelper {

    private MenuHelper() {
    }

    public static int combineHash(String value, int hash, int multiplier) {
        return (value.hashCode() + hash) * multiplier;
    }

    public static StringBuilder appendField(StringBuilder builder, String value, String text) {
        return builder.append(value).append(text);
    }
}
