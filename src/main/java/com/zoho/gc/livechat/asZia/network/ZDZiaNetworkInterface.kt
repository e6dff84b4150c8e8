/*
 * Describes the bot-session endpoints for fetching static resources, starting a session and
 * sending a chat step. Each one is a Retrofit Call built from the query options, body and headers
 * that the caller supplies.
 */
package com.zoho.gc.livechat.asZia.network

import com.zoho.desk.conversation.pojo.resources.ZDResources
import com.zoho.gc.livechat.pojo.ZDGCSession

import java.util.Hashtable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface ZDZiaNetworkInterface {

    /**
     * All three paths start with a slash, so Retrofit resolves them from the host root, whatever
     * path the base URL has.
     */
    @GET("/api/v1/bots/public/resources/static")
    fun getResources(
        @QueryMap options: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any>
    ):Call<ZDResources>

    @POST("/api/v1/bots/public/sessions/initiate")
    fun initiateChat(
        @QueryMap options: HashMap<String, Any>,
        @Body payLoad: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any>
    ): Call<ZDGCSession>

    @POST("/api/v1/bots/public/sessions/chat")
    fun sendChat(
        @QueryMap options: HashMap<String, Any>,
        @Body payLoad: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any>
    ):Call<Hashtable<String, Any>>
}
