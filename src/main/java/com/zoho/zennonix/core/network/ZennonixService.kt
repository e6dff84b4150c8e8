/*
 * Retrofit interface declaring the POST calls to the zennonix backend. They cover bearer-token
 * retrieval, device and user registration, consent and anonymous-device updates, update polling,
 * and uploads of feedback, attachments, logs, engagements and exceptions. Every call sends mapid
 * and apid headers, and every call except getBearerToken also sends an authorization header. Each
 * method returns an unexecuted Call that the caller must run, and the caller reads the raw
 * ResponseBody itself. The paths start with "/", so Retrofit resolves them against the host of the
 * base URL and drops any path the base URL has.
 */
package com.zoho.zennonix.core.network

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ZennonixService {
    /**
     * Uploads one file part for an existing feedid. addLogsAttachment posts to the same path with
     * two parts.
     */
    @Multipart
    @POST("/sdk/api/zennonix/v1/addfeedattachment")
    fun addAttachment(
        @Header("authorization") authorization: String,
        @Header("mapid") mapId: String,
        @Header("apid") apId: String,
        @Query("feedid") feedId: Long,
        @Part part: MultipartBody.Part
    ): Call<ResponseBody>

    /**
     * This call has no body: the feedback travels in the feedinfo query string, and guestmam is
     * sent as a header. The Content-Encoding value must be supplied by the caller here.
     */
    @POST("/sdk/api/zennonix/v1/addfeedback")
    fun addFeedback(
        @Header("authorization") authorization: String,
        @Header("mapid") mapId: String,
        @Header("apid") apId: String,
        @Header("guestmam") gmam: String,
        @Query("deviceid") deviceId: String,
        @Query("customergroupid") orgId: String,
        @Query("anondeviceid") anonId: String,
        @Query("userid") userId: String,
        @Query("feedinfo") feedInfo: String,
        @Header("Content-Encoding") encoding: String
    ): Call<ResponseBody>

    /**
     * Sends the log part and the info part in one multipart request. The caller-supplied
     * Content-Encoding header applies to the whole request.
     */
    @Multipart
    @POST("/sdk/api/zennonix/v1/addfeedattachment")
    fun addLogsAttachment(
        @Header("authorization") authorization: String,
        @Header("mapid") mapId: String,
        @Header("apid") apId: String,
        @Query("feedid") feedId: Long,
        @Part logFile: MultipartBody.Part,
        @Part infoFile: MultipartBody.Part,
        @Header("Content-Encoding") content: String
    ): Call<ResponseBody>

    /**
     * The only call without an authorization header. It relies on mapid, apid and the request
     * body.
     */
    @POST("/sdk/api/zennonix/v1/app/bearertoken")
    fun getBearerToken(
        @Header("mapid") mapId: String,
        @Header("apid") apId: String,
        @Body request: RequestBody
    ): Call<ResponseBody>

    /**
     * Authorization is capitalised here but lowercase in some other methods. HTTP header names are
     * case-insensitive, so both forms arrive the same.
     */
    @POST("/sdk/api/zennonix/v1/getupdates")
    fun getUpdates(
        @Header("Authorization") authorization: String,
        @Header("mapid") mapId: String,
        @Header("apid") apId: String,
        @Body request: RequestBody
    ): Call<ResponseBody>

    /**
     * uuid travels as a header, while deviceid and devicestatus are query parameters. Retrofit
     * sends isanonrequired as the text true or false.
     */
    @POST("/sdk/api/zennonix/v1_1/device/add")
    fun registerOrUpdateDevice(
        @Header("Authorization") authorization: String,
        @Header("mapid") mapId: String,
        @Header("apid") apId: String,
        @Header("uuid") uniqueId: String,
        @Body request: RequestBody,
        @Query("isanonrequired") isAnonValueSent: Boolean,
        @Query("devicestatus") deviceStatus: String,
        @Query("deviceid") deviceId: String,
    ): Call<ResponseBody>

    /**
     * userid defaults to null, and Retrofit leaves a null query parameter out of the URL entirely.
     * This call uses a mam header where addFeedback uses guestmam.
     */
    @POST("/sdk/api/zennonix/v1/user/registerstatus")
    fun registerUser(
        @Header("Authorization") authorization: String,
        @Header("mapid") mapId: String,
        @Header("apid") apId: String,
        @Header("mam") mam: String,
        @Query("deviceid") deviceId: String,
        @Body request: RequestBody,
        @Query("userid") userId: String? = null,
    ): Call<ResponseBody>

    /**
     * Takes the same parameters as registerUser but posts to registerwithorg.
     */
    @POST("/sdk/api/zennonix/v1/user/registerwithorg")
    fun registerUserWithOrgId(
        @Header("Authorization") authorization: String,
        @Header("mapid") mapId: String,
        @Header("apid") apId: String,
        @Header("mam") mam: String,
        @Query("deviceid") deviceId: String,
        @Body request: RequestBody,
        @Query("userid") userId: String? = null
    ): Call<ResponseBody>


    /**
     * All four identity parameters default to null and are dropped when null, so a caller can send
     * only the ones it has. The Content-Encoding header defaults to application/gzip, but neither
     * Retrofit nor OkHttp compresses the body, so any compression must already be applied to it.
     */
    @POST("/sdk/api/zennonix/v1_1/log/add")
    fun sendBatchedLogs(
            @Header("authorization") authorization: String,
            @Header("mapid") mapId: String,
            @Header("apid") apId: String,
            @Query("deviceid") deviceId: String? = null,
            @Query("customergroupid") orgId: String? = null,
            @Query("anondeviceid") anonId: String? = null,
            @Query("userid") userId: String? = null,
            @Body body: RequestBody,
            @Header("Content-Encoding") encoding: String = "application/gzip"
    ): Call<ResponseBody>

    /**
     * Takes the same optional identity parameters and encoding default as sendBatchedLogs, posting
     * engagements instead of logs.
     */
    @POST("/sdk/api/zennonix/v1_1/engagement/add")
    fun sendEngagements(
            @Header("Authorization") authorization: String,
            @Header("mapid") mapId: String,
            @Header("apid") apId: String,
            @Query("deviceid") deviceId: String? = null,
            @Query("customergroupid") orgId: String? = null,
            @Query("anondeviceid") anonId: String? = null,
            @Query("userid") userId: String? = null,
            @Body body: RequestBody?,
            @Header("Content-Encoding") encoding: String = "application/gzip"
    ): Call<ResponseBody>

    /**
     * exceptionType fills the path segment before /google, so one method reaches several
     * endpoints. identifier is required, while userid is optional like the other ids.
     */
    @POST("/sdk/api/zennonix/v1/{exceptionType}/google")
    fun sendExceptions(
            @Header("Authorization") authorization: String,
            @Path("exceptionType") exceptionType: String,
            @Header("mapid") mapId: String,
            @Header("apid") apId: String,
            @Query("identifier") identifier: String,
            @Query("deviceid") deviceId: String? = null,
            @Query("customergroupid") orgId: String? = null,
            @Query("anondeviceid") anonId: String? = null,
            @Body body: RequestBody,
            @Query("userid") userId: String? = null,
            @Header("Content-Encoding") encoding: String = "application/gzip"
    ): Call<ResponseBody>

    /**
     * The anonymous device is named by the anondeviceid query parameter, and its changes go in the
     * body.
     */
    @POST("/sdk/api/zennonix/v1/anondevice/update")
    fun updateAnonymousDevice(
        @Header("Authorization") authorization: String,
        @Header("mapid") mapId: String,
        @Header("apid") apId: String,
        @Query("anondeviceid") anonId: String,
        @Body request: RequestBody
    ): Call<ResponseBody>

    /**
     * This call has no body: the new status travels only as the devicestatus query parameter for
     * the given deviceid.
     */
    @POST("/sdk/api/zennonix/v1_1/device/updateconsent")
    fun updateDeviceStatus(
        @Header("Authorization") authorization: String,
        @Header("mapid") mapId: String,
        @Header("apid") apId: String,
        @Query("deviceid") deviceId: String,
        @Query("devicestatus") deviceStatus: String
    ): Call<ResponseBody>

}
