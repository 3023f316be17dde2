package com.cyroza.engine.store.value;

import com.cyroza.engine.report.text.ReportHasher;

import lib.text.codec.Strings;

// An update list or package answered with an HTTP status other than 200; the seed is that status.
public final class TagValue extends AbstractValue {

    public TagValue(final String seed) {
        super(seed);
    }

    @Override
    public final String getDefaultValue() {
        return seed;
    }

    public final void reseed() {
        this.seed = ReportHasher.hash(Strings.decode(""), seed);
    }

    public final void refresh() {
        this.seed = ReportHasher.hash(Strings.decode(""), seed);
    }
}
