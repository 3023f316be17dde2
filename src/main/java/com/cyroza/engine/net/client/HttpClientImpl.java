/*
 * Opens a connection for the request's url, then applies the shared settings, the method, the
 * headers and the body in that order. It waits for the status before wrapping the connection as
 * the response.
 */
package com.cyroza.engine.net.client;

import com.cyroza.engine.net.request.HttpRequest;
import com.cyroza.engine.net.request.RequestSettings;
import com.cyroza.engine.net.response.HttpResponse;
import com.cyroza.engine.net.response.UrlHttpResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

// Sends requests over HttpURLConnection with the given connection settings.
public class HttpClientImpl implements HttpClient {
    public final RequestSettings settings;

    public HttpClientImpl(RequestSettings settings) {
        this.settings = settings;
    }

    @Override
    public HttpResponse execute(HttpRequest request) throws IOException {
        // The cast assumes an http or https url; any other scheme fails here with
        // ClassCastException.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        if (settings != null) {
            settings.applyTo(connection);
        }
        connection.setRequestMethod(request.getMethod());
        for (Object entry : request.headers.entrySet()) {
            Map.Entry header = (Map.Entry) entry;
            connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
        }
        // Headers go first because writing the body opens the connection, after which request
        // properties can't change; setDoOutput must come before the output stream is taken.
        if (request.hasBody()) {
            connection.setDoOutput(true);
            request.writeBody(connection);
        }
        // Forces the exchange here, so failures to connect or to read the status are thrown from
        // execute rather than later from the response.
        connection.getResponseCode();
        return new UrlHttpResponse(connection);
    }
}
