/*
 * Runs UpdateManager.execute against a MockWebServer that answers 404 and checks what the update
 * reports. The engine settings, a FileBackedCache reached through EngineStorage, point the update
 * base and product keys at the mock server. LibraryTask answers the engine's version and install
 * calls with fixed values, records each report and counts install calls. The test expects one
 * request under the configured path, a step and then a result of -1 for the listener, no install,
 * and one EventReport carrying the 404 status, the engine version and the server URL. setUp starts
 * the server and a fresh AppContext before each test, and tearDown shuts the server down.
 */
package com.cyroza.engine.task;

import android.app.Application;

import com.cyroza.engine.core.EngineStorage;
import com.cyroza.engine.report.BaseRequest;
import com.cyroza.engine.report.EventReport;
import com.cyroza.engine.store.core.AppContext;
import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.store.core.FileBackedCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    // The engine's update task with the version and install calls its native library would answer.
    static final class LibraryTask extends BaseScanTask {
        /**
         * Every BaseRequest passed to onScanResult, in order; the test expects exactly one.
         */
        final List<BaseRequest> reports = new ArrayList<>();
        /**
         * Incremented by each compareVersion and compareVersionWithSuffix call, so a count above
         * zero means an install step was reached.
         */
        int installs;

        LibraryTask(EngineContext context) {
            super(context);
        }

        public int compareVersion(String path, String version) { installs++; return 1; }
        public int compareVersionWithSuffix(String path, String version, String productId) { installs++; return 1; }
        public String getEngineVersion3() { return "engine(3.0)"; }
        public String getVirusLibVersion() { return "viruslib(2024)"; }
        public void onScanResult(BaseRequest request) { reports.add(request); }
        public void onScanEnd() { }
        public String getInputDirKey() { return "update.base"; }
        public String getOutputDirKey() { return "update.base"; }
        public String getProductKey() { return "update.product"; }
        public String getVersion() { return "arm64"; }
        public String getCpuArch() { return "update.base"; }
        public String getSigVersion() { return "update.base"; }
        public String getDeviceTag() { return "update.product"; }
        public String getPlatformName() { return "arm64"; }
    }

    @Before
    public void setUp() throws IOException {
        server.start();
        // AppContext is a shared singleton; clearing it first gives each test its own context over
        // this application.
        AppContext.instance = null;
        AppContext.getOrCreate(app);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void updateAsksTheConfiguredServerAndAFailedListInstallsNothing() throws Exception {
        EngineStorage storage = new EngineStorage(AppContext.getInstance());
        // the update location comes from the engine's settings: here this machine
        FileBackedCache settings = (FileBackedCache) storage.getSettings();
        // server.url("/avl") gives the mock server's local address and port with the path /avl,
        // which becomes the update base.
        settings.put("update.base", server.url("/avl").toString());
        settings.put("update.product", "app");
        // A single queued 404 answers the first request the update makes.
        server.enqueue(new MockResponse().setResponseCode(404));

        LibraryTask task = new LibraryTask(storage);
        List<String> heard = new ArrayList<>();
        ProgressListener listener = new ProgressListener() {
            public void onStep(int step) { heard.add("step " + step); }
            public void onProgress(int progress) { }
            public void onResult(int result) { heard.add("result " + result); }
        };
        // execute answers -1 when the list request fails; the second argument is null here.
        assertEquals(-1, new UpdateManager(task).execute(listener, null));

        // takeRequest returns the first request the server received, which must lie under /avl/,
        // the configured base.
        assertTrue(server.takeRequest().getPath().startsWith("/avl/"));
        // Step 1 and then result -1, with no later step, mean the failed list stopped the update
        // before any install step.
        assertEquals("[step 1, result -1]", heard.toString());
        assertEquals(0, task.installs);
        // the failure is reported with the answer's status and the list asked for
        assertEquals(1, task.reports.size());
        EventReport report = (EventReport) task.reports.get(0);
        assertEquals(404, report.code);
        String line = report.getContent();
        assertTrue(line, line.contains(";engine(3.0);"));
        assertTrue(line, line.contains(server.url("/avl").toString()));
    }
}
