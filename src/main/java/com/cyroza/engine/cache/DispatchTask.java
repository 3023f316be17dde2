/*
 * Runnable that TaskDispatcher queues on its executor; it passes the request's content to
 * deleteKey, which writes it to the file cache while active, and skips a null request.
 */
package com.cyroza.engine.cache;

import com.cyroza.engine.report.BaseRequest;

public final class DispatchTask implements Runnable {
    public final TaskDispatcher dispatcher;
    public final BaseRequest task;

    public DispatchTask(TaskDispatcher taskDispatcher, BaseRequest baseRequest) {
        dispatcher = taskDispatcher;
        task = baseRequest;
    }

    @Override
    public final void run() {
        if (task != null) {
            TaskDispatcher.deleteKey(dispatcher, task.getContent());
        }
    }
}
