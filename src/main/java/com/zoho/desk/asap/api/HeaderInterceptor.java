package com.zoho.desk.asap.api;

import com.zoho.desk.asap.api.util.APIProviderUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Interceptor header params interceptor
 */
public final class HeaderInterceptor implements Interceptor {

    /**
     * The client builder and its logging interceptor. getClientBuilder adds the logging
     * interceptor to the builder itself, so intercept does not touch either.
     */
    public final OkHttpClient.Builder builder;
    public final HttpLoggingInterceptor loggingInterceptor;

    public HeaderInterceptor(OkHttpClient.Builder builder,HttpLoggingInterceptor loggingInterceptor) {
        this.builder = builder;
        this.loggingInterceptor = loggingInterceptor;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {

        Request.Builder newRequest = chain.request().newBuilder();
        // An IllegalArgumentException while adding header params is dropped and the request is
        // still sent.
        try {
            APIProviderUtil.getHeaderParams(newRequest);
        }catch (IllegalArgumentException ignored){ }
        return chain.proceed(newRequest.build());
    }
}
