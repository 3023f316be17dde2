package com.cyroza.engine;

// Progress of a scan run, in the order the engine reports it.
public interface AVLScanListener {
    void scanStart();

    void scanCount(int count);

    void scanSingleIng(String appName, String packageName, String path);

    void scanSingleEnd(AVLAppInfo info);

    void scanFinished();

    void scanStop();

    void onCrash();
}
