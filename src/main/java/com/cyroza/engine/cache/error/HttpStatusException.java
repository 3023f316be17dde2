package com.cyroza.engine.cache.error;

// An upload answered with a status other than 200.
public final class HttpStatusException extends Exception {
    public String description;

    public HttpStatusException(String message) {
        super(message);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
