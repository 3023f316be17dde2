/*
 * Tests ApkUpdater's download and update check against a local MockWebServer, while the shadow
 * package manager reports the package info of the downloaded file. setUp signs the installed app
 * with APP_KEY, and archiveIs sets the version and key the archive reports. download queues one
 * response, starts the download and polls the main looper until the result callback has fired and
 * the download call is cleared. The tests then check which files are kept and which are rejected
 * and deleted, by length, signing key and version.
 */
package app.update.download;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.Unit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdaterTest {
    /**
     * The key the installed app carries here; an archive signed with another key is rejected.
     */
    private static final Signature APP_KEY = new Signature("0a0b0c");
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private ShadowPackageManager packages;
    private File apk;

    @Before
    public void setUp() throws IOException {
        server.start();
        packages = shadowOf(app.getPackageManager());
        // Setting the signatures on the internal package info gives the installed app the key that
        // the archive's key is compared with.
        packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{APP_KEY};
        apk = new File(app.getCacheDir(), "update.apk");
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    // The shadow package manager reads the downloaded file as an APK of this package, version and key.
    private void archiveIs(int versionCode, String versionName, Signature key) {
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.versionCode = versionCode;
        info.versionName = versionName;
        info.signatures = new Signature[]{key};
        packages.setPackageArchiveInfo(apk.getAbsolutePath(), info);
    }

    private Boolean download(MockResponse response) throws InterruptedException {
        server.enqueue(response);
        // A one-element array lets the lambda hand back its result; null means the callback hasn't
        // run yet.
        Boolean[] result = new Boolean[1];
        ApkUpdater.INSTANCE.setResultCallback((ok, message) -> {
            result[0] = ok;
            return Unit.INSTANCE;
        });
        ApkUpdater.INSTANCE.startDownload(server.url("/app.apk").toString(), apk, 7, "1.7");
        // Up to 500 rounds of 10 ms, about five seconds. The loop also waits for getDownloadCall
        // to become null, so a following download in the same test doesn't start while the
        // previous call is still set.
        for (int i = 0; i < 500 && (result[0] == null || ApkUpdater.INSTANCE.getDownloadCall() != null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Fails when the callback never ran within the wait.
        assertNotNull(result[0]);
        return result[0];
    }

    @Test
    public void downloadsAndKeepsAnUpdateSignedLikeTheApp() throws Exception {
        archiveIs(7, "1.7", APP_KEY);
        // 5000 zero bytes sent with a known length; the saved file must be exactly that long.
        assertTrue(download(new MockResponse().setBody(new Buffer().write(new byte[5000]))));
        assertEquals(5000, apk.length());
        assertTrue(ApkUpdater.INSTANCE.isDownloadValid(apk, 7, "1.7"));

        // a file changed after the download no longer has the length the download had
        try (FileOutputStream out = new FileOutputStream(apk, true)) {
            // Appending one byte makes the file 5001 bytes long, so the length check fails, yet
            // the file is kept.
            out.write(1);
        }
        assertFalse(ApkUpdater.INSTANCE.isDownloadValid(apk, 7, "1.7"));
        assertTrue(apk.exists());
    }

    @Test
    public void anUpdateCheckWithNoUpdateAddressAnswersNoUpdate() {
        // the update address is a remote setting, which this app leaves empty
        Boolean[] hasUpdate = new Boolean[1];
        // The callback gets whether an update exists, its url, path, version code and version
        // name; only the first is checked here.
        ApkUpdater.INSTANCE.checkForUpdate((has, url, path, code, name) -> {
            hasUpdate[0] = has;
            return Unit.INSTANCE;
        });
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.FALSE, hasUpdate[0]);
    }

    @Test
    public void rejectsDownloadsOfUnknownLengthOtherKeyOrOtherVersion() throws Exception {
        archiveIs(7, "1.7", APP_KEY);
        // a server error fails the download, and the next one still goes out
        assertFalse(download(new MockResponse().setResponseCode(500)));
        // chunked: the server never says how long the file is
        assertFalse(download(new MockResponse().setChunkedBody(new Buffer().write(new byte[5000]), 1024)));

        archiveIs(7, "1.7", new Signature("0d0e0f"));
        // The length is right but the archive is signed with another key, so the download fails
        // and the file is deleted.
        assertFalse(download(new MockResponse().setBody(new Buffer().write(new byte[3000]))));
        assertFalse(apk.exists());

        archiveIs(7, "1.7", APP_KEY);
        assertTrue(download(new MockResponse().setBody(new Buffer().write(new byte[3000]))));
        // The archive reports 7 and 1.7 but the check expects 8 and 1.8, so it fails and deletes
        // the file.
        assertFalse(ApkUpdater.INSTANCE.isDownloadValid(apk, 8, "1.8"));
        assertFalse(apk.exists());
        // Four requests reached the server, one per download, so none of them was skipped.
        assertEquals(4, server.getRequestCount());
    }
}
