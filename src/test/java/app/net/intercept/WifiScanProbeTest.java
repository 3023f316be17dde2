/*
 * Each test gets its own MockWebServer, started in setUp and shut down in tearDown. Two tests
 * attach one of the app's network interceptors to an OkHttp client and read the byte totals it
 * writes into a map keyed by URL: one after whole downloads, one midway through a throttled body.
 * The third answers NetbiosNameResolver's UDP query from a loopback socket, checks the request
 * bytes and the parsed name, then checks that a socket that never replies makes the query time
 * out.
 */
package app.net.intercept;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.net.transfer.NetbiosNameResolver;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

// What of the Wi-Fi scan and speed test runs without DeviceInfo: the byte counting and the NetBIOS name query.
@RunWith(RobolectricTestRunner.class)
public class WifiScanProbeTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * A body of exactly size bytes of 'x', so byte totals can be compared with the size asked for.
     */
    private static okhttp3.mockwebserver.MockResponse body(int size) {
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) 'x');
        return new okhttp3.mockwebserver.MockResponse().setBody(new okio.Buffer().write(bytes));
    }

    /**
     * Reads the whole body so the interceptor sees every byte; try-with-resources closes the
     * response.
     */
    private static void download(OkHttpClient client, HttpUrl url) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            response.body().string();
        }
    }

    @Test
    public void speedTestCountsBytesOfEachLocalDownload() throws Exception {
        server.enqueue(body(64 * 1024));
        server.enqueue(body(20 * 1024));
        HttpUrl first = server.url("/a.bin");
        HttpUrl second = server.url("/b.bin");
        // the client as the speed test screen builds it
        HashMap<HttpUrl, Long> received = new HashMap<>();
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new ProgressRecordInterceptor(received)).build();
        download(client, first);
        download(client, second);
        // Totals are kept per URL, so the two downloads stay apart at 65536 and 20480 rather than
        // adding into one entry.
        assertEquals(Long.valueOf(64 * 1024), received.get(first));
        assertEquals(Long.valueOf(20 * 1024), received.get(second));
    }

    @Test
    public void scanSamplesBytesWhileTheDownloadRuns() throws Exception {
        // 32 KB trickling in at 4 KB per 100 ms
        server.enqueue(body(32 * 1024).throttleBody(4 * 1024, 100, TimeUnit.MILLISECONDS));
        HttpUrl url = server.url("/mirror.bin");
        // the client as the scan's speed probe builds it
        HashMap<HttpUrl, Long> received = new HashMap<>();
        // A network interceptor, so it counts the bytes that actually cross the connection.
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new ProgressTrackingInterceptor(received)).build();
        Call call = client.newCall(new Request.Builder().url(url).build());
        Thread reader = new Thread(() -> {
            try (Response response = call.execute()) {
                response.body().string();
            } catch (Exception ignored) {
            }
        });
        reader.start();
        // At 4 KB per 100 ms, 350 ms yields roughly 12 to 16 KB, well short of 32 KB, so the map
        // must hold a partial, non-zero count.
        Thread.sleep(350);
        Long partial = received.get(url);
        assertTrue(partial != null && partial > 0 && partial < 32 * 1024);
        // the probe cancels its calls when its samples are taken
        call.cancel();
        // Bounded wait: the cancelled read fails and its exception is dropped inside the thread.
        reader.join(2000);
        // The total stays below the full body, so the cancelled download never completed.
        assertTrue(received.get(url) < 32 * 1024);
    }

    @Test
    public void netbiosQueryReadsTheNameFromTheNodeStatusReply() throws Exception {
        // Port 0 takes any free port, bound to loopback only.
        DatagramSocket responder = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        // A one-slot holder lets the answering thread hand the request bytes back to the test.
        byte[][] request = new byte[1][];
        Thread answer = new Thread(() -> {
            try {
                DatagramPacket in = new DatagramPacket(new byte[512], 512);
                responder.receive(in);
                request[0] = Arrays.copyOf(in.getData(), in.getLength());
                // node status reply: name count at byte 56, the first name (15 chars) from byte 57
                byte[] reply = new byte[90];
                reply[56] = 1;
                byte[] name = "LIVINGROOM-TV12".getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(name, 0, reply, 57, name.length);
                // Sent back to the packet's source address and port, where the resolver waits for
                // its answer.
                responder.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
            } catch (Exception ignored) {
            }
        });
        answer.start();
        NetbiosNameResolver resolver = new NetbiosNameResolver("127.0.0.1");
        // Points the resolver at the test socket instead of its usual port.
        resolver.port = responder.getLocalPort();
        assertEquals("LIVINGROOM-TV12", resolver.queryName());
        // Bounded so a lost packet can't hang the test.
        answer.join(1000);
        responder.close();
        // a wildcard ("*") node status question
        assertEquals(50, request[0].length);
        // 50 bytes are a 12-byte header, the 34-byte encoded name (this length byte 32, 32
        // letters, a closing zero) and a 2-byte type and 2-byte class.
        assertEquals(32, request[0][12]);
        // In NetBIOS name encoding each nibble of a byte is added to 'A': '*' is 0x2A, giving 'C'
        // and 'K'.
        assertEquals('C', request[0][13]);
        assertEquals('K', request[0][14]);
        // Low byte of the question type, 0x21, the node status type.
        assertEquals(0x21, request[0][47]);

        // a device that does not answer: the query fails, the scan keeps the name blank
        DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        NetbiosNameResolver quiet = new NetbiosNameResolver("127.0.0.1");
        quiet.port = silent.getLocalPort();
        // With no reply the resolver throws SocketTimeoutException rather than returning a blank
        // name.
        assertThrows(java.net.SocketTimeoutException.class, quiet::queryName);
        silent.close();
    }
}
