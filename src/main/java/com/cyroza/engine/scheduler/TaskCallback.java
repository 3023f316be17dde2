/*
 * Called once a run ends; ResultHandler calls it at most once.
 */
package com.cyroza.engine.scheduler;

public interface TaskCallback {

    void onFinished();
}
