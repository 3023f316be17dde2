package com.cyroza.engine.net.response;

import java.io.InputStream;

public interface ResponseBody2 {

    Header getContentType();

    Header getContentEncoding();

    InputStream getInputStream();

    void close();

    default InputStream getStream() {
        return getInputStream();
    }

    default InputStream getContent() {
        return getInputStream();
    }
}
