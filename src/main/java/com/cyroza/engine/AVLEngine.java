package com.cyroza.engine;

import android.content.Context;

import com.cyroza.engine.callback.ScanListenerAdapter;
import com.cyroza.engine.core.EngineLoader;
import com.cyroza.engine.scan.AvlScanEngine;
import com.cyroza.engine.scan.InstalledAppSource;
import com.cyroza.engine.store.core.DeviceLocale;

// The engine's entry: start it, scan the installed apps, stop the scan, choose its language and network use.
public final class AVLEngine {
    private static volatile boolean networkEnabled = true;

    private AVLEngine() {
    }

    // 0 once the engine is loaded, negative when it could not be.
    public static int init(Context context) {
        int result = EngineLoader.INSTANCE.initialize(context);
        AvlScanEngine engine = EngineLoader.INSTANCE.scanEngine;
        if (result == 0 && engine != null) {
            engine.setEnabled(networkEnabled);
        }
        return result;
    }

    public static void setNetworkEnabled(boolean enabled) {
        networkEnabled = enabled;
        AvlScanEngine engine = EngineLoader.INSTANCE.scanEngine;
        if (engine != null) {
            engine.setEnabled(enabled);
        }
    }

    public static boolean getNetworkEnabled() {
        return networkEnabled;
    }

    public static void setLanguage(Context context, String language) {
        DeviceLocale.setLanguage(language);
    }

    // Scans every installed app; the listener hears each one. -5 when the engine is not loaded.
    public static int scanAll(Context context, AVLScanListener listener, int flags) {
        AvlScanEngine engine = EngineLoader.INSTANCE.scanEngine;
        if (engine == null) {
            return -5;
        }
        return engine.submitScan(new InstalledAppSource(context), new ScanListenerAdapter(listener));
    }

    public static int stopScan(Context context) {
        AvlScanEngine engine = EngineLoader.INSTANCE.scanEngine;
        if (engine == null) {
            return -5;
        }
        return engine.cancelTask();
    }
}
