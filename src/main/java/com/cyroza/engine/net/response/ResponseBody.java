/*
 * Gives a response body's content type, encoding and stream; getStream and getContent both return
 * getInputStream.
 */
package com.cyroza.engine.net.response;

import java.io.InputStream;

public interface ResponseBody {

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
