/*
 * Tests HttpUploader.sendFileList against a local MockWebServer: it posts a list of report files
 * in one multipart POST and deletes them only once the server accepts. report writes a file into
 * the cache directory. The first round gets a 503, which must throw HttpStatusException and leave
 * the files in place; the second gets a 200, which must remove them. The accepted body then shows
 * each file's name and its content, with the first four bytes replaced by the header.
 */
package com.cyroza.engine.cache;

import android.app.Application;

import com.cyroza.engine.cache.error.HttpStatusException;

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
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class HttpUploaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws IOException {
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private File report(String name, String content) throws IOException {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void reportFilesArePostedWithTheHeaderAndDeletedOnceAccepted() throws Exception {
        // Each content starts with four filler bytes, "0000", which the upload replaces with the
        // four-byte header.
        File first = report("r1.log", "0000first report");
        File second = report("r2.log", "0000second report");
        List<File> files = Arrays.asList(first, second);
        String url = server.url("/report").toString();
        byte[] header = "HDR:".getBytes(StandardCharsets.UTF_8);

        // refused: the files stay for the next round
        server.enqueue(new MockResponse().setResponseCode(503));
        try {
            HttpUploader.sendFileList(url, files, null, header);
            fail("a refused upload must fail");
        } catch (HttpStatusException expected) {
            // The refusal's status code appears in the exception's message.
            assertTrue(expected.getMessage().contains("503"));
        }
        assertTrue(first.exists() && second.exists());

        server.enqueue(new MockResponse().setResponseCode(200));
        HttpUploader.sendFileList(url, files, null, header);
        assertFalse(first.exists() || second.exists());

        // The first recorded request is the refused one, so it is taken and skipped.
        server.takeRequest();
        RecordedRequest accepted = server.takeRequest();
        assertEquals("POST", accepted.getMethod());
        // each file is one part; its first four bytes give way to the header
        String body = accepted.getBody().readUtf8();
        // Passing the body as the assertion message prints it when the check fails.
        assertTrue(body, body.contains("HDR:first report") && body.contains("HDR:second report"));
        assertTrue(body, body.contains("r1.log") && body.contains("r2.log"));
    }
}
