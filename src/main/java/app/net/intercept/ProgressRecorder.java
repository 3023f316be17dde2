/*
 * Listener that records, for one response, the latest reported byte count in a shared map under
 * that response's request URL.
 */
package app.net.intercept;

import app.net.transfer.ProgressListener;

import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.Response;

public final class ProgressRecorder implements ProgressListener {
    public final HashMap<HttpUrl, Long> urlTimestamps;
    public final Response response;

    @Override
    public void update(long bytesRead, long contentLength, boolean done) {
        HashMap hashMap = this.urlTimestamps;
        HttpUrl httpUrl = this.response.request().url();
        Long valueOf = Long.valueOf(bytesRead);
        // Locking on the map itself lets several recorders share one map.
        synchronized (hashMap) {
            hashMap.put(httpUrl, valueOf);
        }
    }

    public ProgressRecorder(HashMap<HttpUrl, Long> urlTimestamps, Response response) {
        this.urlTimestamps = urlTimestamps;
        this.response = response;
    }
}
