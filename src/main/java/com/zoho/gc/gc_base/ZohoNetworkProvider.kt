/*
 * Returns a new OkHttpClient.Builder per call, preset with two-minute read, connect and write
 * timeouts, HTTP/1.1 only, BASIC-level logging forwarded to Logger, and HeaderInterceptor, so
 * callers can extend it before build().
 */
package com.zoho.gc.gc_base

import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

open class ZohoNetworkProvider {
    companion object {
        fun getClientBuilder(): OkHttpClient.Builder {
            val logger = HttpLoggingInterceptor { message: String ->
                Logger.checkAndLogMessage(
                        message
                )
            }
            logger.setLevel(HttpLoggingInterceptor.Level.BASIC)
            val builder = OkHttpClient.Builder()
            builder.readTimeout(2, TimeUnit.MINUTES) //add connect timeout,read timeout,write timeout.
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .writeTimeout(2, TimeUnit.MINUTES).protocols(listOf(Protocol.HTTP_1_1))
            // Added first, the logger sees each request before HeaderInterceptor sets its headers.
            builder.addInterceptor(logger)
            builder.addInterceptor(HeaderInterceptor()) // adds header dynamically.
            return builder
        }
    }
}
