package com.cyroza.engine.store.core;

// Version and settings of one engine storage, as reports and updates read them.
public final class EngineInfo implements ValueProvider {
    public final EngineContext context;

    public EngineInfo(EngineContext context) {
        this.context = context;
    }

    @Override
    public Object get(String key) {
        return context.getSettings().get(key);
    }

    public String getVersion() {
        return context.getVersionName();
    }

    public String getValue() {
        return context.getVersionName();
    }

    // Stage bits of an update report start empty; the update adds one per stage it reaches.
    public int getLevel() {
        return 0;
    }
}
