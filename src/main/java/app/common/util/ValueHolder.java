package app.common.util;

import base.app.core.Strings;

import h.r.a.a_2;
import h.r.b.o;

public final class ValueHolder<T> {
    public final a_2<T> source;
    public T value;

    public ValueHolder(a_2<? extends T> source) {
        o.o00(source, Strings.decode(""));
        this.source = (a_2<T>) source;
    }
}
