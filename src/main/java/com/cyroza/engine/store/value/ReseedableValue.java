package com.cyroza.engine.store.value;

import com.cyroza.engine.report.text.ReportHasher;

import lib.text.codec.Strings;

// Value whose text can be replaced from one of two encoded sources
public final class ReseedableValue extends AbstractValue {

    // Create reseedable value with seed
    public ReseedableValue(final String seed) {
        super(seed);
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
