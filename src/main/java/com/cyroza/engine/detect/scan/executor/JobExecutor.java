package com.cyroza.engine.detect.scan.executor;

import com.cyroza.engine.scan.ScanTask;

import java.util.List;

// Looks items up in the cloud; gives one result per item, in order.
public interface JobExecutor {

    List<ScanTask> execute(List<ScanTask> tasks);
}
