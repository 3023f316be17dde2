/*
 * Joins a stage and a reason into one report message through ReportHelper.
 */
package com.cyroza.engine.stats.report;

import com.cyroza.engine.cache.report.ReportHelper;

public final class ReportCodes {

    private ReportCodes() {
    }

    public static String combine(String stage, String reason) {
        return ReportHelper.buildMessage(stage, reason);
    }
}
