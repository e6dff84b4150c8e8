/*
 * Describes the live chat endpoints, and almost every one of them targets the same imtalk.do path.
 * Because the path is shared, fetching a conversation, starting, sending, skipping, transferring
 * or rating a chat, reading resources or the time zone, and uploading a file differ only in the
 * query options and body the caller builds. The return types differ per method so that the Gson
 * converter maps each reply onto its own shape.
 */
package com.zoho.gc.livechat.asap.network

import com.zoho.desk.conversation.pojo.resources.ZDResources
import com.zoho.desk.conversation.pojo.resources.ZDTimeZone
import com.zoho.gc.livechat.pojo.ZDGCChat
import com.zoho.gc.livechat.pojo.ZDGCConversation
import com.zoho.gc.livechat.pojo.ZDGCFile
import com.zoho.gc.livechat.pojo.ZDGCSession

import java.util.Hashtable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ZDASAPGCNetworkInterface {

    /**
     * This POST sends no body, so the request is defined only by its query options and headers.
     */
    @POST("imapi/integrations/imtalk.do")
    fun getConversation(
        @QueryMap options: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any>
    ): Call<ZDGCConversation>

    @POST("imapi/integrations/imtalk.do")
    fun initiateChat(
        @QueryMap options: HashMap<String, Any>,
        @Body payLoad: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any>
    ): Call<ZDGCSession>

    @POST("imapi/integrations/imtalk.do")
    fun sendChat(
        @QueryMap options: HashMap<String, Any>,
        @Body payLoad: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any>
    ):Call<ZDGCChat>

    /**
     * This is the only POST on a different path, and the app id fills the path segment.
     */
    @POST("api/v1/chat/{app_id}/actions")
    fun sendChatMeta(
        @Path("app_id") appId: String,
        @QueryMap options: HashMap<String, Any>,
        @Body payLoad: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any>
    ): Call<JSONObject>

    /**
     * The request is shaped like sendChat, but the reply is kept as a loose key-value table
     * instead of a ZDGCChat.
     */
    @POST("imapi/integrations/imtalk.do")
    fun sendChatWithDynamic(
        @QueryMap options: HashMap<String, Any>,
        @Body payLoad: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any>
    ): Call<Hashtable<String, Any>>

    @POST("imapi/integrations/imtalk.do")
    fun skipChat(
        @QueryMap options: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any>
    ):Call<ZDGCChat>

    @POST("imapi/integrations/imtalk.do")
    fun transferChat(
        @QueryMap options: HashMap<String, Any>,
        @Body payLoad: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any>
    ):Call<Hashtable<String, Any>>


    /**
     * With a Void response the body is ignored, so callers learn only whether the call succeeded.
     */
    @POST("imapi/integrations/imtalk.do")
    fun giveRating(
        @QueryMap options: HashMap<String, Any>,
        @Body payLoad: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any>
    ): Call<Void>

    @GET("imapi/integrations/imtalk.do")
    fun getResources(
        @QueryMap options: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any>
    ):Call<ZDResources>

    @GET("imapi/integrations/imtalk.do")
    fun getTimeZone(@QueryMap options: HashMap<String, Any>, @HeaderMap headerParams: HashMap<String, Any>): Call<ZDTimeZone>

    /**
     * This is a multipart upload to the shared path, and the part must carry its own name and
     * content type.
     */
    @Multipart
    @POST("imapi/integrations/imtalk.do")
    fun uploadFile(@Part file: MultipartBody.Part, @QueryMap options: HashMap<String, Any>, @HeaderMap headerParams: HashMap<String, Any>): Call<ZDGCFile>

    @GET
    fun downloadAttachment(@Url attachmentUrl: String, @QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>): Call<ResponseBody>

}
