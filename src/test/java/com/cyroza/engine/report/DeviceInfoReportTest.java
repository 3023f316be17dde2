/*
 * Checks that DeviceInfoReport.collect builds a report holding a newly made device id along with
 * the app key, the device model, the version name, the fingerprint and the default locale. The
 * test first clears AppContext.instance and DeviceId.cachedId, then builds an EngineStorage over a
 * new AppContext, collects the report, and reads the id back through DeviceIdProvider.get. The
 * helper holds searches a directory for a file whose whole UTF-8 content equals that id.
 */
package com.cyroza.engine.report;

import android.app.Application;
import android.os.Build;

import com.cyroza.engine.core.EngineStorage;
import com.cyroza.engine.deviceid.DeviceIdProvider;
import com.cyroza.engine.store.core.AppContext;
import com.cyroza.engine.util.device.DeviceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoReportTest {

    /**
     * Answers true when any plain file directly inside dir holds exactly the id as UTF-8 text.
     * Subdirectories are not searched, and a null listing is treated as empty, so the answer is
     * false rather than an exception.
     */
    private static boolean holds(File dir, String id) throws Exception {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile() && id.equals(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void deviceReportCarriesTheStoredDeviceIdAndTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the shared singleton and the cached id makes this run behave as a first start
        // on a new device.
        AppContext.instance = null;
        DeviceId.cachedId = "";
        EngineStorage storage = new EngineStorage(AppContext.getOrCreate(app));

        // Both counters start at -1 and the last argument is null; the checks below look only at
        // the semicolon-separated fields.
        String report = new DeviceInfoReport().collect(storage, "app-key", new AtomicInteger(-1), new AtomicInteger(-1), null);

        // a new device gets a random id, kept in the app's files and its external files
        String id = DeviceIdProvider.get();
        // The id must come back unchanged after parsing as a UUID and upper-casing, so it has to
        // be a UUID in upper case. A lower-case id, or one that UUID.fromString rejects, fails
        // here.
        assertEquals(UUID.fromString(id).toString().toUpperCase(Locale.ROOT), id);
        assertTrue(holds(app.getFilesDir(), id) && holds(app.getExternalFilesDir(""), id));
        // Each field is matched with a semicolon on both sides, so a value that appears only
        // inside a longer field does not count.
        assertTrue(report, report.contains(";" + id + ";"));
        assertTrue(report, report.contains(";app-key;"));
        assertTrue(report, report.contains(";" + Build.MODEL + ";" + EngineStorage.VERSION_NAME + ";" + Build.FINGERPRINT + ";"));
        assertTrue(report, report.contains(";" + Locale.getDefault() + ";"));
    }
}
