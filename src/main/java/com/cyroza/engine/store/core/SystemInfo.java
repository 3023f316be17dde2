package com.cyroza.engine.store.core;

import android.os.Build;

// Build facts of the engine: its platform, how its native library is loaded, and the cpu it runs on.
public final class SystemInfo {
    // 1: the full engine, 2: the light one.
    public static int platform = 1;
    // 1: library unpacked into the engine's files, 2: library shipped in the app.
    public static int loadMode = 2;
    public static String buildId = "1";
    public static String description;
    public static volatile String metaValue;

    private SystemInfo() {
    }

    public static int getPlatform() {
        return platform;
    }

    public static int getLoadMode() {
        return loadMode;
    }

    public static String getBuildId() {
        return buildId;
    }

    public static String getDescription() {
        return description;
    }

    public static String getMetaValue() {
        return metaValue;
    }

    public static void setMetaValue(String value) {
        metaValue = value;
    }

    public static String getCpuPlatform() {
        String[] abis = Build.SUPPORTED_ABIS;
        String abi = abis != null && abis.length > 0 ? abis[0] : Build.CPU_ABI;
        return abi == null ? "" : abi.replace('-', '_');
    }
}
