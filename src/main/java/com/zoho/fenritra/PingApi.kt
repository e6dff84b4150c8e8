/*
 * Retrofit call that sends GET to the base URL root, ignoring any response body.
 */
package com.zoho.fenritra

import retrofit2.Response
import retrofit2.http.GET

interface PingApi {
    @GET("/")
    suspend fun ping() : Response<Void>
}
