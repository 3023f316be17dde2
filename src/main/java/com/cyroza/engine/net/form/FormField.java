package com.cyroza.engine.net.form;

// One part of a multipart form: a name and a value (text, bytes, file, stream or entry source).
public final class FormField {
    public final String name;
    public final Object value;

    public FormField(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
