package com.cyroza.engine.deviceid;

// Extra information reports carry about the apps named in the engine's settings.
public interface PluginInfo {

    String getPackageSources();

    default String getInfo() {
        return getPackageSources();
    }
}
