/*
 * Adds user-agent, referer and a fixed service header to each outgoing OkHttp request, replacing
 * same-named values, then proceeds down the chain.
 */
package com.zoho.gc.gc_base

import okhttp3.Interceptor
import okhttp3.Response

public class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder = original.newBuilder()
        // A rejected value skips the remaining headers; the request still goes out.
        try {
            requestBuilder.header("user-agent", RequestHeaders.Provider.getUserAgent())
            requestBuilder.header("referer", RequestHeaders.Provider.getReferer())
            requestBuilder.header("X-ZOHO-SERVICE", "gc-android-sdk")
        } catch (ex: IllegalArgumentException) {
            // invalid header values are ignored
        }
        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
