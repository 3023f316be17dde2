package com.cyroza.engine.store.core;

// The engine's process-wide state: its start-up status and the language its texts use.
public final class DeviceLocale {
    public static volatile int status = -1;
    public static volatile String language;

    private DeviceLocale() {
    }

    public static void setStatus(int value) {
        status = value;
    }

    public static int getCode() {
        return status;
    }

    // Status 0 or 1: set up now or before.
    public static boolean isReady() {
        return status == 0 || status == 1;
    }

    public static boolean isSupported() {
        return isReady();
    }

    public static void setLanguage(String value) {
        language = value;
    }

    public static String getLanguage() {
        return language;
    }
}
