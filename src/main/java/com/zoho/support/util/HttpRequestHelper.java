/*
 * Runs one HTTP request through HttpRequester, using the constructor that takes post data only
 * when that map is non-empty. A 401 status becomes a null result. Exceptions are printed, and the
 * method returns whatever response was set before they happened.
 */
package com.zoho.support.util;

import app.feed.HttpRequester;
import app.feed.HttpResponse;

import java.util.HashMap;

public abstract class HttpRequestHelper {

    public static HttpResponse request(String requestUrl, HashMap<String, String> postData, HashMap<String, String> requestHeaders) {
        return executeRequest(requestUrl, postData, requestHeaders, false);
    }

    private static HttpResponse executeRequest(String requestUrl, HashMap<String, String> postData, HashMap<String, String> requestHeaders, boolean retried) {
        HttpResponse response = null;
        try {
            HttpRequester httpRequester = postData != null && postData.size() > 0
                    ? new HttpRequester(requestUrl, requestHeaders, postData)
                    : new HttpRequester(requestUrl, requestHeaders);
            response = httpRequester.toResponse();

            int statusCode = response.statusCode;
            // Callers get null for a 401, so they cannot tell it apart from a request that threw
            // before a response existed.
            if (statusCode == 401) {
                ViewUtils.noOp(statusCode);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the constructor or toResponse threw, response is still null here.
        return response;
    }
}
