/*
 * Funnels requests into the file cache and starts uploads. Each request goes to a BoundedExecutor
 * created with a limit of 1, so the cache write happens off the caller's thread. The write is
 * dropped unless policy feature 1 is on, and uploads start only when feature 2 is on. The
 * constructor also registers the signature and hooks a storage listener that refreshes the policy.
 */
package com.cyroza.engine.cache;

import com.cyroza.engine.config2.ConfigSource;
import com.cyroza.engine.report.BaseRequest;
import com.cyroza.engine.cache.signature.SignatureRegistry;
import com.cyroza.engine.store.core.AbstractStorage;
import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.util.executor.BoundedExecutor;

import lib.text.codec.Strings;

import java.util.concurrent.Executor;

public final class TaskDispatcher implements TaskSink {
    public final Uploader scheduler;
    public final FileCache engine;
    public final Executor executor;
    public final ConfigSource policy;

    public TaskDispatcher(FileCache fileCache, CacheConfig cacheConfig) {
        scheduler = new Uploader(fileCache, cacheConfig);
        engine = fileCache;
        executor = new BoundedExecutor(1, Strings.decode(""));
        if (cacheConfig.getSignature() != null) {
            String sign = cacheConfig.getSignature();
            SignatureRegistry.getInstance().register(sign);
        }
        policy = cacheConfig.getTaskPolicy();
        EngineContext config = cacheConfig.getEngineConfig();
        if (config != null) {
            // The engine storage must be an AbstractStorage; its values object is captured now and
            // applied to the policy on each completion.
            AbstractStorage sql = (AbstractStorage) config.getStorage();
            sql.addListener(new DispatchListener(this, sql.getValues()));
        }
    }

    @Override
    public final void enqueue2(BaseRequest task) {
        enqueue(task);
    }

    public final void enqueue(BaseRequest task) {
        executor.execute(new DispatchTask(this, task));
    }

    public final void schedule(TaskSink sink) {
        if (!policy.isFeatureEnabled(2)) {
            return;
        }
        scheduler.start(sink);
    }

    public final void loadConfig(String str) {
        policy.load(str);
    }

    public final boolean isActive() {
        return policy.isFeatureEnabled(1);
    }

    public static ConfigSource getPolicy(TaskDispatcher taskDispatcher) {
        return taskDispatcher.policy;
    }

    public static void deleteKey(TaskDispatcher taskDispatcher, String str) {
        // Checked when the task runs on the executor, so a policy switched off after enqueue still
        // drops the write.
        if (!taskDispatcher.isActive()) {
            return;
        }
        taskDispatcher.engine.write(str);
    }
}
