/*
 * Passes the stage and reason to ReportHelper.buildMessage and returns its text unchanged.
 */
package com.cyroza.engine.report.text;

import com.cyroza.engine.cache.report.ReportHelper;

public final class ReportHasher {

    private ReportHasher() {
    }

    public static String hash(String stage, String reason) {
        return ReportHelper.buildMessage(stage, reason);
    }
}
