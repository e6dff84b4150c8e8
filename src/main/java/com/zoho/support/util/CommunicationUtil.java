/*
 * Sends an HTTP request through VHttpRequest and returns the response body stream, or null on a
 * 401 status or any exception.
 */
package com.zoho.support.util;

import com.zoho.support.network.VHttpRequest;
import com.zoho.support.network.VHttpResponse;

import java.io.InputStream;
import java.util.HashMap;

public class CommunicationUtil {

    private static final String ENCODING_GZIP = "gzip";
    private static final int SECOND_IN_MILLIS = 1000;

    public static InputStream sendPostRequestWithURLHeadersAndParamsToReadDetails(String pRequestURLString,  HashMap<String, String> headers, HashMap<String, Object> params) {        
        return sendRequest(pRequestURLString, headers, params, false);
    }

    /**
     * Headers are passed only when the map is non-empty, so a null or empty map uses the
     * constructor without headers.
     */
    private static InputStream sendRequest(String pRequestURLString, HashMap<String, String> headers, HashMap<String, Object> params, boolean pIsErrorResponseAvailable) {
        InputStream response = null;
        try {
            VHttpRequest httpRequest;
            if (headers == null || headers.size() <= 0) {
                httpRequest = new VHttpRequest(pRequestURLString, params);
            } else {
                httpRequest = new VHttpRequest(pRequestURLString, params, headers);
            }
            int statusCode;
            // send is called with 3, and the status code is read from the request after send
            // returns.
            response = httpRequest.send(3);
            VHttpResponse httpResponse = new VHttpResponse(httpRequest.statusCode, response);
            statusCode = httpResponse.statusCode;
            // A 401 is passed to AppUtil.handleTicketExpiry and the stream is dropped by returning
            // null, the same result callers get on failure.
            if(statusCode == 401) {
                AppUtil.handleTicketExpiry(statusCode);
                return null;
            }
            response = httpResponse.response;
        }catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }
}
