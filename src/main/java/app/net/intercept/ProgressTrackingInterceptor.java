/*
 * Intercepts each response and, when it has a body, wraps it in a ProgressResponseBody reporting
 * to a ProgressRecorder, so byte counts read from the body are stored in the shared map keyed by
 * the request URL. It works the same way as ProgressRecordInterceptor, differing only in the
 * listener class.
 */
package app.net.intercept;

import app.net.transfer.ProgressResponseBody;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

public final class ProgressTrackingInterceptor implements Interceptor {
    public final HashMap<HttpUrl, Long> urlTimestamps;

    public ProgressTrackingInterceptor(HashMap<HttpUrl, Long> urlTimestamps) {
        this.urlTimestamps = urlTimestamps;
    }

    @Override
    public Response intercept(Chain it) throws IOException {
        // The request is sent unchanged; only the returned body is wrapped.
        Response rawResponse = it.proceed(it.request());
        if (rawResponse.body() != null) {
            HashMap hashMap = this.urlTimestamps;
            ProgressRecorder progressRecorder = new ProgressRecorder(hashMap, rawResponse);
            ProgressResponseBody progressResponseBody = new ProgressResponseBody(rawResponse.body(), progressRecorder);
            Response it2 = rawResponse.newBuilder().body(progressResponseBody).build();
            return it2;
        }

        return rawResponse;
    }
}
