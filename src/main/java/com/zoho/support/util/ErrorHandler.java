package com.zoho.support.util;

import android.app.Activity;
import android.view.View;

import com.zoho.support.network.APIException;

/**
 * How a screen shows a failed server call: the API error codes through {@link APIErrorHandler},
 * network failures as its network message.
 */
public interface ErrorHandler {

    static void handleApiError(View view, APIException exception, Activity activity) {
        APIErrorHandler.handleError(view, exception, activity);
    }

    static void showError(View view, int errorType) {
        APIErrorHandler.networkError(view, errorType);
    }
}
