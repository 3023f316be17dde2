package com.cyroza.engine.scan;

import com.cyroza.engine.detect.scan.EngineHost;

public interface ScanControl extends EngineHost {

    // Fills in the readable text of the item's signature.
    void fillSignature(ScanTask task);

    default void onResult(ScanTask task) {
        fillSignature(task);
    }
}
