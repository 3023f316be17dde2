package com.cyroza.engine.store.value;

import lib.text.codec.Strings;

// Value whose text is fixed
public final class DefaultValue extends AbstractValue {

    // Default constructor - creates the value without a message
    public DefaultValue() {
        super((String) null);
    }

    // Get default value - always the same decoded text
    @Override
    public final String getDefaultValue() {
        return Strings.decode("");
    }
}
