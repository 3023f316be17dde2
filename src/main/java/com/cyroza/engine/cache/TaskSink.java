/*
 * Receives report records; accept simply passes each to enqueue2.
 */
package com.cyroza.engine.cache;

import com.cyroza.engine.report.BaseRequest;

// Takes report records.
public interface TaskSink {

    void enqueue2(BaseRequest task);

    default void accept(BaseRequest task) {
        enqueue2(task);
    }
}
