/*
 * Holds a device id and SDK key and turns them into one semicolon-separated query record whose
 * layout is fixed by position.
 */
package com.cyroza.engine.core.scan.request;

import com.cyroza.engine.report.BaseRequest;

import static lib.text.codec.Strings.decode;

public final class QueryRequest extends BaseRequest {
    public final String deviceId;
    public final String sdkKey;

    public QueryRequest(String str, String str2) {
        this.deviceId = str;
        this.sdkKey = str2;
    }

    @Override
    public final String buildPayload() {
        // After the prefix come the field 'O', an empty field, deviceId, nine empty fields, sdkKey
        // and seven trailing separators; a null deviceId or sdkKey is appended as the text "null".
        return new StringBuilder(decode("")).append(getPrefix()).append(';').append('O').append(';').append(';').append(this.deviceId).append(';').append(';').append(';').append(';').append(';').append(';').append(';').append(';').append(';').append(';').append(this.sdkKey).append(';').append(';').append(';').append(';').append(';').append(';').append(';').toString();
    }
}
