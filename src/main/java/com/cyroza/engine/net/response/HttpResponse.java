package com.cyroza.engine.net.response;

// The answer to one request: status, headers and body.
public interface HttpResponse {

    int getResponseCode();

    String getResponseMessage();

    Header getHeader(String name);

    ResponseBody getBody();

    void close();

    default int getStatusCode() {
        return getResponseCode();
    }
}
