/*
 * Declares the Retrofit endpoints for images, session attachments, contact images and template
 * languages, with headers and path segments filled from the method parameters. The companion
 * supplies the base URL that RetrofitClient hands to Retrofit when it builds the service, so that
 * value must be usable as a Retrofit base URL.
 */
package com.zoho.im.sdk.core.data.remote

import app.im.ImManager
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Retrofit service interface for the IM API.
 */
interface IMApis {
    companion object ApiBaseUrl {
        // Read once when the companion is first used
        val baseUrl: String = ImManager.getInstance().baseUrl
    }

    @Streaming
    @GET
    fun getImage(@Url url: String?): Call<ResponseBody?>

    /**
     * Relative path under the base URL: sessionId and attachmentId fill the braces, and the auth,
     * org and service values travel as request headers.
     */
    @Streaming
    @GET("im/sessions/{sessionId}/attachments/{attachmentId}")
    fun getAttachment(
        @Header("Authorization") auth: String?,
        @Header("serviceOrgId") serviceOrgId: String?,
        @Header("service") serviceName: String?,
        @Path("sessionId") sessionId: String?,
        @Path("attachmentId") attachmentId: String?
    ): Call<ResponseBody?>?

    @Streaming
    @POST
    fun getContactImage(
        @Url url: String?,
        @Header("Authorization") auth: String?
    ): Call<ResponseBody?>?

    @POST
    fun getTemplateLanguages(
        @Url url: String?,
        @Header("Authorization") auth: String?,
        @Header("serviceOrgId") serviceOrgId: String?,
        @Header("service") serviceName: String?,
        @Header("orgId") imOrgId: String?
    ): Call<JsonObject?>?
}
