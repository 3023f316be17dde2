/*
 * Exposes a connection's body stream and content headers as a ResponseBody. close is synchronized
 * and guarded by the closed flag, so repeated calls close the stream and disconnect only once
 * through MultipartWriter.closeConnection.
 */
package com.cyroza.engine.net.response;

import com.cyroza.engine.net.upload.MultipartWriter;

import lib.text.codec.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class UrlResponseBody implements ResponseBody {
    public final HttpURLConnection connection;
    public boolean closed;

    public UrlResponseBody(HttpURLConnection httpURLConnection) {
        connection = httpURLConnection;
        closed = false;
    }

    @Override
    public final Header getContentType() {
        return new HeaderEntry(Strings.decode(""), connection.getContentType());
    }

    @Override
    public final Header getContentEncoding() {
        return new HeaderEntry(Strings.decode(""), connection.getContentEncoding());
    }

    @Override
    public final InputStream getInputStream() {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            // An IOException from opening the stream, such as for an error status, is rethrown
            // unchecked.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final synchronized void close() {
        if (closed) {
            return;
        }
        MultipartWriter.closeConnection(connection);
        // closeConnection catches IOException and RuntimeException from reading the status or
        // closing, so the flag is normally set.
        closed = true;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
