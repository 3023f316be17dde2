package com.cyroza.engine.net.request;

// A GET of a file to download.
public final class GetRequest extends UrlRequest {

    public GetRequest(String url) {
        super(url);
    }
}
