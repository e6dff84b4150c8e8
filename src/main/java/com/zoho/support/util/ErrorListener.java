/*
 * Callback contract with one method for an API failure carrying an APIException and one for a
 * network failure carrying an int status.
 */
package com.zoho.support.util;

import com.zoho.support.network.APIException;

public interface ErrorListener {
    public void onError(APIException error);

    public void onNetworkError(int networkStatus);

}
