package com.cyroza.engine.scan.engine.task;

import com.cyroza.engine.scheduler.TaskCallback;

// Told when a scan run has ended, finished or stopped.
public interface TaskFinishListener extends TaskCallback {

    @Override
    void onFinished();
}
