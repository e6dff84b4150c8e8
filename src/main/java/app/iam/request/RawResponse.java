/*
 * Immutable pair of reply bytes and headers, created only within this package.
 */
package app.iam.request;

import java.util.Map;

public final class RawResponse {
    private final byte[] body;
    private final Map headers;

    RawResponse(byte[] body, Map headers) {
        this.body = body;
        this.headers = headers;
    }

    public Map getHeaders() {
        return headers;
    }

    /**
     * new String uses the default charset, which is UTF-8 on Android.
     */
    public String getBodyText() {
        return new String(body);
    }
}
