/*
 * Turns a map of names to values into form fields. As a POST with a body, it streams them through
 * MultipartWriter onto the connection's output.
 */
package com.cyroza.engine.net.request;

import com.cyroza.engine.net.form.FormField;
import com.cyroza.engine.net.upload.MultipartWriter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// A multipart POST of form fields and files (the caller's headers name the form's content type).
public final class RequestBuilder extends HttpRequest {
    public final List fields = new ArrayList();

    public RequestBuilder(String url) {
        super(url);
    }

    /**
     * Replaces any earlier fields with one field per map key, in the map's iteration order. Keys
     * must be Strings or the cast throws; a null map leaves no fields.
     */
    public void setFiles(Map files) {
        fields.clear();
        if (files != null) {
            for (Object key : files.keySet()) {
                fields.add(new FormField((String) key, files.get(key)));
            }
        }
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public boolean hasBody() {
        return true;
    }

    @Override
    public void writeBody(HttpURLConnection connection) throws IOException {
        MultipartWriter.writeForm(connection.getOutputStream(), fields);
    }
}
