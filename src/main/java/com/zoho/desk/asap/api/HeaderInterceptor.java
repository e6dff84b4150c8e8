/*
 * Copies each outgoing OkHttp request's builder, lets APIProviderUtil write the SDK header
 * parameters onto it, and sends the rebuilt request on.
 */
package com.zoho.desk.asap.api;

import com.zoho.desk.asap.api.util.APIProviderUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor header params interceptor
 */
public final class HeaderInterceptor implements Interceptor {

    @Override
    public final Response intercept(Chain chain) throws IOException {

        Request.Builder newRequest = chain.request().newBuilder();
        try {
            APIProviderUtil.getHeaderParams(newRequest);
        }catch (IllegalArgumentException ignored){ }
        return chain.proceed(newRequest.build());
    }
}
