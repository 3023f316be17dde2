package com.cyroza.engine.core;

import com.cyroza.engine.core2.ScanEngine;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.store.core.AbstractStorage;

// An engine part built on the native scan engine.
public abstract class EngineComponent extends ScanEngine {

    public EngineComponent(AbstractStorage storage) {
        super(storage);
    }

    public abstract void fillSignature(ScanTask task);
}
