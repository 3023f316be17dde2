package com.cyroza.engine.detect.scan;

import android.content.Context;

// The engine a scan run reports its results to.
public interface EngineHost {

    Context getContext();
}
