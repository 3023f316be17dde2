/*
 * Holds a header name and value fixed at construction and returns them unchanged; either may be
 * null.
 */
package com.cyroza.engine.net.response;

public final class HeaderEntry implements Header {
    public final String name;
    public final String value;

    public HeaderEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
