package com.cyroza.engine.config2;

import com.cyroza.engine.store.core.ValueProvider;

// Report policy: which report features are on, from the settings and the current url.
public interface ConfigSource extends ConfigListener {

    boolean isEnabled();

    boolean shouldBlock(int feature);

    default boolean isFeatureEnabled(int feature) {
        return shouldBlock(feature);
    }

    default void load(String url) {
        onUrlUpdated(url);
    }

    default void update(ValueProvider provider) {
        onConfigLoaded(provider);
    }
}
