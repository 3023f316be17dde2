/*
 * An HttpClientImpl built from the given settings; it adds no behavior of its own.
 */
package com.cyroza.engine.net.client;

import com.cyroza.engine.net.request.RequestSettings;

public final class DefaultHttpClient extends HttpClientImpl {

    public DefaultHttpClient(RequestSettings settings) {
        super(settings);
    }
}
