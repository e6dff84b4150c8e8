/*
 * Routes each OkHttp log line to ZohoDeskPortalSDK.Logger.checkAndLogMessage, which checks the
 * SDK's log switch.
 */
package com.zoho.desk.asap.api;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Custom http logger
 */
public final class SdkHttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public final void log(String message) {
        ZohoDeskPortalSDK.Logger.checkAndLogMessage(message);
    }
}
