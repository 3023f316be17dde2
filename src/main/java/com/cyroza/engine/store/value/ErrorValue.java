package com.cyroza.engine.store.value;

import com.cyroza.engine.report.text.ReportHasher;

import lib.text.codec.Strings;

// Error value implementation for error tracking
public final class ErrorValue extends AbstractValue {

    // Create error value
    public ErrorValue(final String seed) {
        super(seed);
    }

    // Create error value from exception
    public ErrorValue(final Throwable error) {
        super(error);
    }

    @Override
    public final String getDefaultValue() {
        return seed;
    }

    public final void reseed() {
        this.seed = ReportHasher.hash(Strings.decode(""), Strings.decode(""));
    }

    public final void refresh() {
        this.seed = ReportHasher.hash(Strings.decode(""), Strings.decode(""));
    }
}
