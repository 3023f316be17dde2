package com.cyroza.engine.report;

import android.os.Build;

// One record of the engine's reports; its content is the line written to the report cache.
public abstract class BaseRequest {

    public String describe() {
        return buildReport();
    }

    public String buildReport() {
        return buildPayload();
    }

    public String buildPayload() {
        return toString();
    }

    public final String getContent() {
        return describe();
    }

    // Seconds since the epoch, leading a record.
    public String getPrefix() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    public String getBaseInfo() {
        return Build.FINGERPRINT;
    }
}
