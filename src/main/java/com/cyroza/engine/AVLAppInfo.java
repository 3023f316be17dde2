package com.cyroza.engine;

// What the engine tells about one scanned app.
public interface AVLAppInfo {
    String getAppName();

    String getPackageName();

    String getPath();

    int getDangerLevel();

    String getVirusName();

    String getVirusDescription();
}
