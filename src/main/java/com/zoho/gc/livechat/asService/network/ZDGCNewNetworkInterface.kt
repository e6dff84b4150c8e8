/*
 * Describes the chat session endpoints: uploading an attachment, starting a session, sending or
 * skipping a chat step, downloading a file and pushing session variables. Each method gives a
 * Retrofit Call that the caller must execute or enqueue. Query options, bodies and headers all
 * come from the caller, so no defaults are added here.
 */
package com.zoho.gc.livechat.asService.network

import com.zoho.gc.livechat.pojo.ZDGCSession
import com.zoho.gc.livechat.pojo.ZDNewGCAttachment

import java.util.Hashtable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ZDGCNewNetworkInterface {

    /**
     * The annotation gives the part no name, so the MultipartBody.Part passed in must already
     * carry its form name and content type.
     */
    @Multipart
    @POST("api/v1/gc/attachment")
    fun uploadFile(@Part file: MultipartBody.Part, @QueryMap options: HashMap<String, Any>, @HeaderMap headerParams: HashMap<String, Any>): Call<ZDNewGCAttachment>

    @POST("api/v1/gc/public/initiate")
    fun initiateChat(
        @QueryMap options: HashMap<String, Any>,
        @Body payLoad: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any>
    ): Call<ZDGCSession>

    @POST("api/v1/gc/public/chat")
    fun sendChat(
        @QueryMap options: HashMap<String, Any>,
        @Body payLoad: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any>
    ): Call<Hashtable<String, Any>>

    @POST("api/v1/gc/public/skip")
    fun skipChat(
        @QueryMap options: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any>
    ): Call<Hashtable<String, Any>>


    @GET
    fun downloadAttachment(@Url attachmentUrl: String, @QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>): Call<ResponseBody>

    /**
     * With Call<Void>, the response body is discarded and only the outcome of the call is visible.
     */
    @POST("/api/v1/gc/public/sessions/variables")
    fun updateSessionVariables(
        @QueryMap options: HashMap<String, Any>,
        @Body payLoad: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any>
    ): Call<Void>
}
