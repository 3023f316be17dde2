/*
 * Carries one event's level, code, time, names, resource figures and message text, set mostly
 * through setters. It renders them as a semicolon-separated record that starts with a fixed
 * decoded header and ends with a trailing ';'. toString maps null strings to "", writes numbers in
 * decimal, divides time by 1000, and blanks extraInfo for one specific package name.
 * updateTimestamp must run before toString for the last slot to be filled.
 */
package com.cyroza.engine.report;

import android.text.TextUtils;

import com.cyroza.engine.util.StringUtils;
import com.cyroza.engine.crypto.DigestHelper;

import lib.text.codec.Strings;

public final class EventReport extends BaseRequest {
    public int level;
    public int code;
    /**
     * Read by toString as time / 1000 with integer division, so 12345678 is written as 12345.
     */
    public long time;
    public String eventName;
    public String detail;
    public String source;
    public String processName;
    public String threadName;
    public long memoryUsed;
    public long memoryTotal;
    /**
     * Has no setter in this class; unless assigned directly it stays 0 in the record.
     */
    public long cpuTime;
    public long freeStorage;
    public long uptime;
    public String cleanedMessage;
    public String extraInfo;
    public String timestamp;
    public String packageName;

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMemoryUsed(long memoryUsed) {
        this.memoryUsed = memoryUsed;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setMemoryTotal(long memoryTotal) {
        this.memoryTotal = memoryTotal;
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }

    public final String updateTimestamp() {
        // Digests the current time in milliseconds as a decimal string, stores the digest for
        // toString and returns it. Each call replaces the earlier value.
        String raw = String.valueOf(System.currentTimeMillis());
        this.timestamp = DigestHelper.shortDigest(raw);
        return this.timestamp;
    }

    public final void setFreeStorage(long freeStorage) {
        this.freeStorage = freeStorage;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final void setUptime(long uptime) {
        this.uptime = uptime;
    }

    public final void setProcessName(String processName) {
        this.processName = processName;
    }

    public final void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public final void setCleanedMessage(String message) {
        // Null or empty messages are stored as given. Otherwise every match of a decoded pattern
        // is replaced by a decoded string through String.replaceAll, so the pattern follows
        // regular-expression rules.
        this.cleanedMessage = TextUtils.isEmpty(message) ? message : message.replaceAll(Strings.decode(""), Strings.decode(""));
    }

    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public final String describe() {
        return toString();
    }

    @Override
    public final String toString() {
        String nonEmptyExtraInfo;
        // When packageName equals one fixed decoded name, extraInfo is written as an empty slot
        // even if it was set.
        boolean isExcludedPackage = this.packageName != null && this.packageName.equals(Strings.decode(""));
        if (isExcludedPackage) {
            nonEmptyExtraInfo = "";
        } else {
            nonEmptyExtraInfo = StringUtils.nonEmptyOrEmpty(this.extraInfo);
        }
        // After the header, slots follow in this order: seconds, eventName, packageName, level,
        // code, detail, source, processName, threadName, memory used, memory total, cpuTime,
        // freeStorage, uptime, cleanedMessage, extraInfo, timestamp.
        StringBuffer buffer = new StringBuffer(Strings.decode(""));
        buffer.append(';');
        buffer.append(this.time / 1000L);
        buffer.append(';');
        buffer.append(StringUtils.nonEmptyOrEmpty(this.eventName));
        buffer.append(';');
        buffer.append(StringUtils.nonEmptyOrEmpty(this.packageName));
        buffer.append(';');
        buffer.append(this.level);
        buffer.append(';');
        buffer.append(this.code);
        buffer.append(';');
        buffer.append(StringUtils.nonEmptyOrEmpty(this.detail));
        buffer.append(';');
        buffer.append(StringUtils.nonEmptyOrEmpty(this.source));
        buffer.append(';');
        buffer.append(StringUtils.nonEmptyOrEmpty(this.processName));
        buffer.append(';');
        buffer.append(StringUtils.nonEmptyOrEmpty(this.threadName));
        buffer.append(';');
        buffer.append(this.memoryUsed);
        buffer.append(';');
        buffer.append(this.memoryTotal);
        buffer.append(';');
        buffer.append(this.cpuTime);
        buffer.append(';');
        buffer.append(this.freeStorage);
        buffer.append(';');
        buffer.append(this.uptime);
        buffer.append(';');
        buffer.append(StringUtils.nonEmptyOrEmpty(this.cleanedMessage));
        buffer.append(';');
        buffer.append(nonEmptyExtraInfo);
        buffer.append(';');
        buffer.append(StringUtils.nonEmptyOrEmpty(this.timestamp));
        buffer.append(';');
        return buffer.toString();
    }

    public final String getSource() {
        return this.source;
    }

    // The virus library's version goes in the slot after the secondary list's url (processName).
    public final void setSecondarySource(String source) {
        // Shares the threadName field with setThreadName, so whichever setter runs last decides
        // that slot.
        this.threadName = source;
    }
}
