/*
 * Read-only settings that CacheManager builds once and hands to FileCache and TaskDispatcher: app
 * identity, storage directory, engine context, cache strategy, signing values and the task policy.
 */
package com.cyroza.engine.cache;

import com.cyroza.engine.config2.ConfigState;
import com.cyroza.engine.store.core.EngineContext;

public interface CacheConfig {
    String getAppId();

    String getUserAgent();

    String getDirectory();

    EngineContext getEngineConfig();

    CacheStrategy getCacheStrategy();

    String getSecret();

    String getChannel();

    int getLogLevel();

    String getSignature();

    ConfigState getTaskPolicy();
}
