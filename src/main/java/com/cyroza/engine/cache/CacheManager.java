/*
 * Holds one process-wide TaskDispatcher and routes static calls to it. init builds the dispatcher
 * once from an EngineContext and PluginInfo, then loads pendingKey into its policy. It queues a
 * SystemInfo request when the task policy reports disabled. flush and submit do nothing until init
 * has run, and isReady also needs policy feature 1.
 */
package com.cyroza.engine.cache;

import com.cyroza.engine.config2.ConfigState;
import com.cyroza.engine.deviceid.PluginInfo;
import com.cyroza.engine.report.BaseRequest;
import com.cyroza.engine.report.SystemInfo;
import com.cyroza.engine.store.core.EngineContext;

import lib.text.codec.Strings;

public final class CacheManager {
    public static TaskDispatcher instance;
    /**
     * Read only inside init, so it must be set before init to reach loadConfig.
     */
    public static String pendingKey;

    public static void flush() {
        if (instance == null) {
            return;
        }
        // The dispatcher is passed as the sink its own scheduler starts with.
        instance.schedule(instance);
    }

    public static void submit(BaseRequest task) {
        if (instance == null) {
            return;
        }
        instance.enqueue(task);
    }

    /**
     * Synchronized together with the null check, so concurrent callers create one dispatcher;
     * later calls return at once and ignore their arguments.
     */
    public static synchronized void init(EngineContext engineContext, PluginInfo pluginInfo) {
        UploadConfigBuilder engineContextBuilder = null;
        if (instance != null) {
            return;
        }
        if (engineContext != null) {
            engineContextBuilder = new UploadConfigBuilder(engineContext);
            engineContextBuilder
                    .withName(Strings.decode(""))
                    .withVersion(Strings.decode(""))
                    .withToken(Strings.decode(""))
                    .withMaxFiles()
                    .withStore(new DailyTrafficCache(engineContext))
                    .withDefaultMode();

        }
        // engineContext must not be null: the builder exists only for a non-null context but is
        // used here unconditionally.
        CacheConfig cacheConfig = engineContextBuilder.withSigner(pluginInfo).build();
        FileCache cache = new FileCache(cacheConfig);
        instance = new TaskDispatcher(cache, cacheConfig);
        instance.loadConfig(pendingKey);
        ConfigState policy = cacheConfig.getTaskPolicy();
        if (policy != null && !policy.isEnabled()) {
            submit(new SystemInfo());
        }
    }

    public static boolean isReady() {
        return instance != null && instance.isActive();
    }
}
