package com.cyroza.engine.store.value;

import com.cyroza.engine.task.StoreException;

// An update failure; its seed becomes the report code once the failing stage is set
// (reseed: engine list and package, refresh: virus library list and package).
public abstract class AbstractValue extends StoreException {
    public String seed;

    public AbstractValue(String seed) {
        super(seed);
        this.seed = seed;
    }

    public AbstractValue(Throwable error) {
        super(error);
        this.seed = error == null ? null : error.getMessage();
    }

    public abstract String getDefaultValue();

    @Override
    public int getCode() {
        String value = getDefaultValue();
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.substring(value.lastIndexOf('_') + 1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
