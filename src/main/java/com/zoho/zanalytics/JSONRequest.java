package com.zoho.zanalytics;

/**
 * JSON text that a network stack sends as the request body.
 */
class JSONRequest {
    String data;

    JSONRequest(String input) {
        data = input;
    }
}
