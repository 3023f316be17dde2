/*
 * Completion callback that TaskDispatcher registers on the engine storage; when storage reports it
 * has finished, it applies the captured storage values to the dispatcher's task policy.
 */
package com.cyroza.engine.cache;

import com.cyroza.engine.store.core.CompletionListener;
import com.cyroza.engine.store.core.ValueProvider;

public final class DispatchListener implements CompletionListener {
    public final TaskDispatcher dispatcher;
    public final ValueProvider config;

    public DispatchListener(TaskDispatcher taskDispatcher, ValueProvider valueProvider) {
        dispatcher = taskDispatcher;
        config = valueProvider;
    }

    @Override
    public final void onFinished() {
        TaskDispatcher.getPolicy(dispatcher).update(config);
    }
}
