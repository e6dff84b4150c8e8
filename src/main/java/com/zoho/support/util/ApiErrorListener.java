/*
 * Callback for API failures: one method receives the exception, and the other receives a bare HTTP
 * status code.
 */
package com.zoho.support.util;

import com.zoho.support.network.APIException;

public interface ApiErrorListener {

    void onFailure(APIException exception);

    void onStatusCode(int statusCode);

}
