/*
 * Holds a request's url and a mutable header map. Subclasses pair these with a method and, when
 * hasBody is true, a body written straight to the connection.
 */
package com.cyroza.engine.net.request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

// One HTTP request: its url, method, headers and (for some) a body.
public abstract class HttpRequest {
    public final String url;
    public final Map headers = new HashMap();

    public HttpRequest(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Null adds nothing; keys already present take the new values.
     */
    public final void addHeaders(Map more) {
        if (more != null) {
            headers.putAll(more);
        }
    }

    /**
     * A null map leaves no headers at all.
     */
    public final void setHeaders(Map all) {
        headers.clear();
        addHeaders(all);
    }

    public abstract String getMethod();

    public boolean hasBody() {
        return false;
    }

    public void writeBody(HttpURLConnection connection) throws IOException {
    }
}
