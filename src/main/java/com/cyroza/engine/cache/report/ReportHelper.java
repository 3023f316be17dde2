package com.cyroza.engine.cache.report;

import android.text.TextUtils;

// Joins a report's stage and reason into the one message field the reports carry.
public final class ReportHelper {

    private ReportHelper() {
    }

    public static String buildMessage(String stage, String reason) {
        if (TextUtils.isEmpty(reason)) {
            return stage == null ? "" : stage;
        }
        if (TextUtils.isEmpty(stage)) {
            return reason;
        }
        return stage + "_" + reason;
    }
}
