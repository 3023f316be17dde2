package com.cyroza.engine.net.request;

// A GET of a url.
public class UrlRequest extends HttpRequest {

    public UrlRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
