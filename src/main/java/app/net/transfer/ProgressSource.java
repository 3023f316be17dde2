/*
 * Counts the bytes passing through to the delegate source and reports each read to the listener
 * held by its ProgressResponseBody.
 */
package app.net.transfer;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public final class ProgressSource extends ForwardingSource {

    public final ProgressResponseBody progressBody;

    public long bytesRead;

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        this.bytesRead += bytesRead != -1 ? bytesRead : 0;
        final ProgressListener progressListener = progressBody.progressListener;
        // Called on every read, including the last one returning -1, which is the only call with
        // done true; -1 itself is never added to the total, and the total argument is -1 when the
        // length is unknown.
        progressListener.update(this.bytesRead, progressBody.responseBody.contentLength(), bytesRead == -1);
        return bytesRead;
    }

    public ProgressSource(Source source, ProgressResponseBody progressBody) {
        super(source);
        this.progressBody = progressBody;
    }

}
