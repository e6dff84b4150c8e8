package com.zoho.zanalytics;

import java.util.HashMap;

/**
 * Sends one request and returns the response body, or null when it failed. The payload is a
 * JSONRequest, FileRequest or ImageRequest, or null for no body.
 */
interface NetworkStack {

    String performRequest(String url, String httpMethod, Object payload, String userAgent);

    String performRequestWithHeader(String url, String httpMethod, Object payload, HashMap<String, String> headers, String userAgent);
}
