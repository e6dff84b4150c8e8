/*
 * Describes GET endpoints for a time zone, a bot's or a flow's embed info, and static resources.
 * Each method returns an unexecuted Retrofit Call, and the caller supplies every query parameter
 * and header.
 */
package com.zoho.gc.livechat.asService.network

import com.zoho.desk.conversation.pojo.resources.ZDGCBOT
import com.zoho.desk.conversation.pojo.resources.ZDTimeZone
import com.zoho.gc.livechat.pojo.ZDGCInfo

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface ZDGCInfoNetworkInterface {

    @GET("imapi/integrations/imtalk.do")
    fun getTimeZone(@QueryMap options: HashMap<String, Any>, @HeaderMap headerParams: HashMap<String, Any>): Call<ZDTimeZone>

    @GET("api/v1/gc/widgets/{botId}/embed")
    fun getBotInfo(@Path("botId") botId: String, @QueryMap options: HashMap<String, Any>, @HeaderMap headerParams: HashMap<String, Any>): Call<ZDGCInfo>

    @GET("api/v1/gc/flows/{flowId}/embed")
    fun getFlowInfo(@Path("flowId") flowId: String, @QueryMap options: HashMap<String, Any>, @HeaderMap headerParams: HashMap<String, Any>): Call<ZDGCInfo>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL, unlike the relative paths above.
     */
    @GET("/api/v1/gc/resources/static")
    fun getResources(@QueryMap options: HashMap<String, Any>, @HeaderMap headerParams: HashMap<String, Any>):Call<ZDGCBOT>

}
