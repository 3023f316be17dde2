/*
 * Pairs a required value source with a mutable value slot; a null source is rejected, and value
 * stays null until assigned.
 */
package app.common.util;

import lib.text.codec.Strings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ValueHolder<T> {
    public final Function0<T> source;
    public T value;

    public ValueHolder(Function0<? extends T> source) {
        Intrinsics.checkNotNullParameter(source, Strings.decode(""));
        this.source = (Function0<T>) source;
    }
}
