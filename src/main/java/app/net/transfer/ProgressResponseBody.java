/*
 * Wraps an OkHttp ResponseBody so that reading it reports progress. Length and media type pass
 * straight through. source() puts a ProgressSource between the real source and the reader and
 * buffers it, so each read updates progressListener with the running byte count.
 */
package app.net.transfer;

import f.j.b.j.a.DimensionUtils;

import okio.BufferedSource;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * 进度响应ResponseBody
 */
public final class ProgressResponseBody extends ResponseBody {
    public final ResponseBody responseBody;
    public final ProgressListener progressListener;

    public BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so every caller reads through the same counting source and the
        // byte total never restarts from zero.
        if (bufferedSource == null) {
            BufferedSource responseBodySource = responseBody.source();
            bufferedSource = DimensionUtils.buffer(new ProgressSource(responseBodySource, this));
        }
        return bufferedSource;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }


}
