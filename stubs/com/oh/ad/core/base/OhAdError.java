// Stands in for the ad SDK (no ad is ever served): the error every load ends with.
package com.oh.ad.core.base;

public class OhAdError {
    private final String message;

    public OhAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
