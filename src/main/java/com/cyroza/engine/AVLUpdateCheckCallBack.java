package com.cyroza.engine;

// Start and result of an update check.
public interface AVLUpdateCheckCallBack {
    void updateCheckStart();

    void updateCheckEnd(AVLCheckUpdate info);
}
