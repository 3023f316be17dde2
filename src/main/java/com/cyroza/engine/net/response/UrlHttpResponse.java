/*
 * Adapts an HttpURLConnection to HttpResponse. Calls that throw checked IOException rethrow it
 * unchecked through sneakyThrow. A NullPointerException from getResponseCode is first turned into
 * an IOException that carries its stack trace.
 */
package com.cyroza.engine.net.response;

import android.util.Log;

import lib.text.codec.Strings;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class UrlHttpResponse implements HttpResponse {
    public final HttpURLConnection connection;

    public UrlHttpResponse(HttpURLConnection httpURLConnection) {
        connection = httpURLConnection;
    }

    @Override
    public final int getResponseCode() {
        try {
            try {
                return connection.getResponseCode();
            } catch (NullPointerException e) {
                throw new IOException(Strings.decode("") + Log.getStackTraceString(e));
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final String getResponseMessage() {
        try {
            String responseMessage = connection.getResponseMessage();
            // A null status message becomes an empty string.
            return responseMessage == null ? "" : responseMessage;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final Header getHeader(String name) {
        // A missing header yields an entry whose value is null.
        return new HeaderEntry(name, connection.getHeaderField(name));
    }

    @Override
    public final ResponseBody getBody() {
        return new UrlResponseBody(connection);
    }

    @Override
    public final void close() {
        // Closes through a new UrlResponseBody, which closes the response stream and disconnects.
        getBody().close();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception propagates unchanged; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
