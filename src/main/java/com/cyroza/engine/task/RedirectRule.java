package com.cyroza.engine.task;

import android.text.TextUtils;

// Sends update requests to another host: lists under its base url, packages with the host swapped in.
public final class RedirectRule {
    public final String host;
    public final String baseUrl;

    public RedirectRule(String host, String baseUrl) {
        this.host = host;
        this.baseUrl = baseUrl;
    }

    public boolean isEnabled() {
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(baseUrl);
    }

    public String getHost() {
        return host;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
