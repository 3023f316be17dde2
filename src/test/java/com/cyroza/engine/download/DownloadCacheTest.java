/*
 * Tests DownloadCache, built as the update manager builds it, against a local MockWebServer. A
 * download writes into a cache file in cacheDir named by the url's hashCode and asks the server to
 * resume from that file's length. The finished file is moved to the target, and progress is
 * reported as fractions. The tests cover a resumed 206 answer, a 200 answer that starts over, a
 * server error that throws, and a cancelled download; in the last two the existing target must
 * stay as it was.
 */
package com.cyroza.engine.download;

import android.app.Application;

import com.cyroza.engine.net.client.DefaultHttpClient;
import com.cyroza.engine.net.request.ConnectionSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DownloadCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Folder for partial downloads, created in setUp.
     */
    private File cacheDir;
    /**
     * The download target; setUp doesn't create its folder, so the first test relies on the
     * download producing the file there.
     */
    private File library;
    private DownloadCache downloader;

    @Before
    public void setUp() throws IOException {
        server.start();
        cacheDir = new File(app.getCacheDir(), "downloads");
        cacheDir.mkdirs();
        library = new File(app.getFilesDir(), "lib/virus.db");
        // built as the update manager builds its downloader
        downloader = new DownloadCacheBuilder().withCacheDir(cacheDir)
                .withHttpClient(new DefaultHttpClient(new ConnectionSettings())).withDefaultLimit().build();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void resumesAPartialDownloadAndMovesItToTheTarget() throws Exception {
        String url = server.url("/lib/virus.db").toString();
        // an earlier attempt left the first bytes in the cache file named after the url
        File partial = new File(cacheDir, String.valueOf(url.hashCode()));
        Files.write(partial.toPath(), "VIRUS".getBytes(StandardCharsets.UTF_8));
        // A 206 answer carries only the bytes that follow the five already saved.
        server.enqueue(new MockResponse().setResponseCode(206).setBody("-LIB-2"));

        List<Float> progress = new ArrayList<>();
        assertTrue(downloader.download(url, library, progress::add, new AtomicBoolean(false)));

        // "VIRUS" plus "-LIB-2" makes the whole file, and the cache file is gone after the move.
        assertEquals("VIRUS-LIB-2", read(library));
        assertFalse(partial.exists());
        assertFalse(progress.isEmpty());
        // the request asks for the rest from the partial file's size on (its header name is hidden)
        RecordedRequest request = server.takeRequest();
        assertEquals("/lib/virus.db", request.getPath());
        boolean asksFromOffset = false;
        for (String name : request.getHeaders().names()) {
            // Any header value ending in "5-" counts: a start at byte 5, the partial file's
            // length, with no end.
            asksFromOffset |= request.getHeader(name).endsWith("5-");
        }
        assertTrue(asksFromOffset);

        // a server that can't resume sends the whole file: the partial bytes don't stay in front of it
        Files.write(partial.toPath(), "VIRUS".getBytes(StandardCharsets.UTF_8));
        // A 200 answer carries the whole file, so the saved "VIRUS" must be dropped; kept in
        // front, it would make "VIRUSVIRUS-LIB-3".
        server.enqueue(new MockResponse().setResponseCode(200).setBody("VIRUS-LIB-3"));
        progress.clear();
        assertTrue(downloader.download(url, library, progress::add, new AtomicBoolean(false)));
        assertEquals("VIRUS-LIB-3", read(library));
        // No progress value goes above 1, so the stale five bytes aren't counted on top of the
        // full length.
        assertTrue(progress.stream().allMatch(p -> p <= 1f));
    }

    @Test
    public void aFailedOrCancelledDownloadLeavesTheOldLibrary() throws Exception {
        library.getParentFile().mkdirs();
        Files.write(library.toPath(), "OLD".getBytes(StandardCharsets.UTF_8));
        String url = server.url("/lib/virus.db").toString();

        // A 500 answer makes download throw an IOException whose message ends in the status code.
        server.enqueue(new MockResponse().setResponseCode(500));
        try {
            downloader.download(url, library, p -> { }, new AtomicBoolean(false));
            fail("a server error must fail the download");
        } catch (Exception expected) {
            // thrown past the method's signature
            assertTrue(expected instanceof IOException && expected.getMessage().endsWith("500"));
        }
        assertEquals("OLD", read(library));

        server.enqueue(new MockResponse().setBody("NEW"));
        // The cancel flag is already true, so download returns false and the target keeps "OLD".
        assertFalse(downloader.download(url, library, p -> { }, new AtomicBoolean(true)));
        assertEquals("OLD", read(library));
    }
}
