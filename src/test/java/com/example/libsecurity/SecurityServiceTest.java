package com.example.libsecurity;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.core.EngineLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.ipc.RiskCallback;
import app.ipc.ScanCallbackAdapter;
import app.ipc.ISecurityService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SecurityServiceTest {

    @Test
    public void serviceStartsTheEngineAndAnswersOverItsBinder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecurityService service = Robolectric.buildService(SecurityService.class).create().get();
        // the engine's native library cannot be loaded here: init takes its error path, no scan engine is set up
        assertTrue(AVLEngine.getNetworkEnabled());
        assertNull(EngineLoader.INSTANCE.scanEngine);
        assertEquals(-1, AVLEngine.init(app));

        IBinder binder = service.onBind(new Intent(app, SecurityService.class));
        assertSame(service.binder, ISecurityService.Stub.asInterface(binder));
        List<String> heard = new ArrayList<>();
        RiskCallback callback = new RiskCallback.Stub() {
            public void requestStatus() { heard.add("status"); }
            public void ping() { heard.add("ping"); }
            public void onCrash() { heard.add("crash"); }
            public void reportViolation(String packageName, String appName, String version) { heard.add(packageName); }
            public void scanApps(List<OHAVLAppInfo> apps) { heard.add("apps"); }
        };
        // through the binder's own transactions: registerCallback asks the engine for a full scan, start stops it
        ISecurityService remote = new ISecurityService.Stub.Proxy(binder);
        remote.registerCallback(callback);
        remote.start();
        // with no engine loaded both answer "not loaded" and nothing is reported back
        assertEquals(-5, AVLEngine.stopScan(app));
        assertTrue(heard.isEmpty());
        // what the engine hands on for each app it scans: name, package, path; the callback hears the package
        new ScanCallbackAdapter(callback).scanSingleIng("Notes", "com.example.notes", "/data/app/notes.apk");
        assertEquals("com.example.notes", heard.get(0));
    }
}
