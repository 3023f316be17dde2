package com.cyroza.engine.scan;

import com.cyroza.engine.security.AVLScanOption;

// Scans items with the current scan options and names the scanner (engine and library versions).
public interface ScanOptionProvider {

    ScanTask scanFile(ScanTask task);

    void setScanOption(AVLScanOption option);

    String getEngineVersion();

    String getSigLibVersion();

    String getOptionPath();

    default ScanTask scan(ScanTask task) {
        return scanFile(task);
    }

    default String getLabel() {
        return getEngineVersion();
    }

    default String getKey() {
        return getSigLibVersion();
    }

    default String getCategory() {
        return getOptionPath();
    }
}
