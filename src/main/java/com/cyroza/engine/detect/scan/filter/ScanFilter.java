package com.cyroza.engine.detect.scan.filter;

import com.cyroza.engine.scan.ScanTask;

// Items a scan leaves out.
public interface ScanFilter {

    boolean shouldSkip(ScanTask task);
}
