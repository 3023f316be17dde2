/*
 * Intercepts each response and, when it has a body, replaces that body with a ProgressResponseBody
 * whose listener is a ResponseProgressRecorder, so progress reported while the body is read lands
 * in the shared map under the request URL. Responses without a body pass through unchanged.
 */
package app.net.intercept;

import app.net.transfer.ProgressResponseBody;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

public final class ProgressRecordInterceptor implements Interceptor {
    //The HashMap to store how much network traffic has made up to a given endpoint url
    public final HashMap<HttpUrl, Long> urlTimestamps;

    public ProgressRecordInterceptor(HashMap<HttpUrl, Long> urlTimestamps) {
        this.urlTimestamps = urlTimestamps;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        if (originalResponse.body() != null) {
            HashMap urlTimestamps = this.urlTimestamps;
            ResponseProgressRecorder progressTracker = new ResponseProgressRecorder(urlTimestamps, originalResponse);
            ProgressResponseBody trackedResponseBody = new ProgressResponseBody(originalResponse.body(), progressTracker);
            // Only the body is swapped; newBuilder carries over status, headers and request.
            Response trackedResponse = originalResponse.newBuilder().body(trackedResponseBody).build();
            return trackedResponse;
        }

        return originalResponse;
    }
}
