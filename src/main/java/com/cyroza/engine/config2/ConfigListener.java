package com.cyroza.engine.config2;

import com.cyroza.engine.store.core.ValueProvider;

public interface ConfigListener {
    void onConfigLoaded(ValueProvider provider);

    void onUrlUpdated(String url);
}
