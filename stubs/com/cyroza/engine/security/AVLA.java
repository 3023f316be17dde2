// Stands in for the Java side of the engine's native scanning library (not to be had): its methods are native.
package com.cyroza.engine.security;

public final class AVLA {
    private static final AVLA INSTANCE = new AVLA();

    private AVLA() {
    }

    public static AVLA getInstance() {
        return INSTANCE;
    }

    public native int setAVLSdkPath(String workDir, String libraryPath, String cacheDir, String channel, int sdkInt);

    public native int setSdkPath(String workDir, String cacheDir, String channel, int sdkInt);

    public native int initEngine();

    public native void applyConfig(ProviderClient config);

    public native void applyRules(ClientDeathRecipient rules);

    public native String[] scanEx(String path, int[] modes, long[] extra);

    public native String getEngineVersion();

    public native String getSigLibVersion();

    public native String getCpuPlatform();

    public native int installPackage(String path, int kind, String version, String productId);

    public native String gsi(String packages);

    public native int computeToken(String codePath, String packageName, String channel);
}
