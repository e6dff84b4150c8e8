/*
 * Declares Retrofit calls for extension APIs: config params, storage, resources, visibility lists,
 * installed extensions, widget state, external invocation, logs and request flags. Each method
 * returns an unexecuted Call and takes a header map, so headers built by the caller go with every
 * request. Paths have no leading slash, so Retrofit resolves them under the path of the base URL.
 * Path IDs are URL-encoded into the template, and each query map adds one parameter per entry.
 */
package com.zoho.desk.marketplace.respositorylayer.remote

import com.google.gson.JsonObject
import com.zoho.desk.marketplace.extension.ZDExtensionConfigParamList
import com.zoho.desk.marketplace.extension.ZDExtensionList
import com.zoho.desk.marketplace.extension.ZDExtensionLogs
import com.zoho.desk.marketplace.extension.ZDExtensionMyCustomPermissions
import com.zoho.desk.marketplace.extension.ZDExtensionResources
import com.zoho.desk.marketplace.extension.ZDExtensionStorage
import com.zoho.desk.marketplace.extension.ZDExtensionStorageList
import com.zoho.desk.marketplace.extension.ZDExtensionVisibleDepartments
import com.zoho.desk.marketplace.extension.ZDExtensionVisibleUsers
import com.zoho.desk.marketplace.extension.ZDInstalledExtensionList
import com.zoho.desk.marketplace.extension.ZDMyInstalledExtension
import com.zoho.desk.marketplace.extension.ZDMyInstalledExtensionList
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import pairs.IdNamePairList

/**
 * Without this, Kotlin exposes HashMap<String, Any> to Java as HashMap<String, ? extends Object>,
 * and Retrofit rejects wildcard parameter types when it builds the service.
 */
@JvmSuppressWildcards
interface ZDNetworkInterface {

    /**
     * configParams is serialised by the configured converter as the request body, and the reply is
     * parsed into a ZDExtensionConfigParamList.
     */
    @POST("api/v1/installedExtensions/{installation_id}/configParams")
    fun addExtensionConfigParam(
        @Path("installation_id") installationId: String,
        @Body configParams: HashMap<String, Any>,
        @HeaderMap userHeader: HashMap<String, Any>
    ): Call<ZDExtensionConfigParamList>

    /**
     * Takes no input beyond headers; the response is left as a raw JsonObject for the caller to
     * read.
     */
    @GET("api/v1/requestFlags")
    fun getRequestFlags(
        @HeaderMap userHeader: HashMap<String, Any>,
    ): Call<JsonObject>

    /**
     * Each filter entry becomes its own query parameter, with the value converted to a string.
     */
    @GET("api/v1/installedExtensions/{installation_id}/configParams")
    fun getExtensionConfigParam(
        @Path("installation_id") installationId: String,
        @QueryMap filters: HashMap<String, Any>,
        @HeaderMap userHeader: HashMap<String, Any>
    ): Call<ZDExtensionConfigParamList>

    /**
     * The query map selects which storage entries are deleted; Unit? means no response body is
     * parsed into a model.
     */
    @DELETE("api/v1/installedExtensions/{installation_id}/storage")
    fun deleteExtensionStorage(
        @Path("installation_id") installationId: String,
        @QueryMap queryingKeys: HashMap<String, Any>,
        @HeaderMap userHeader: HashMap<String, Any>
    ): Call<Unit?>

    @GET("api/v1/extensions")
    fun getExtension(
        @QueryMap filters: HashMap<String, Any>,
        @HeaderMap userHeader: HashMap<String, Any>
    ): Call<ZDExtensionList>

    /**
     * The query map is passed straight through as query parameters, so paging or filter keys are
     * chosen by the caller.
     */
    @GET("api/v1/installedExtensions")
    fun getInstalledExtensionList(
        @QueryMap queryingKeys: HashMap<String, Any>,
        @HeaderMap userHeader: HashMap<String, Any>
    ): Call<ZDInstalledExtensionList>

    @GET("api/v1/installedExtensions/{installation_id}/departments")
    fun getExtensionVisibleDepartmentIds(
        @Path("installation_id") installationId: String,
        @HeaderMap userHeader: HashMap<String, Any>
    ): Call<ZDExtensionVisibleDepartments>

    @GET("api/v1/installedExtensions/{installation_id}/profiles")
    fun getExtensionVisibleProfileIds(
        @Path("installation_id") installationId: String,
        @HeaderMap userHeader: HashMap<String, Any>
    ): Call<IdNamePairList>

    @GET("api/v1/installedExtensions/{installation_id}/users")
    fun getExtensionVisibleUserIds(
        @Path("installation_id") installationId: String,
        @HeaderMap userHeader: HashMap<String, Any>
    ): Call<ZDExtensionVisibleUsers>

    /**
     * resourceType is a single query parameter sent alongside the installation path.
     */
    @GET("api/v1/installedExtensions/{installation_id}/resources")
    fun getExtensionResources(
        @Path("installation_id") installationId: String,
        @Query("resourceType") resourceType: String,
        @HeaderMap userHeader: HashMap<String, Any>
    ): Call<ZDExtensionResources>

    /**
     * The query map selects which stored entries are listed, and the reply is parsed into a
     * ZDExtensionStorageList.
     */
    @GET("api/v1/installedExtensions/{installation_id}/storage")
    fun getExtensionStorageList(
        @Path("installation_id") installationId: String,
        @QueryMap queryingKeys: HashMap<String, Any>,
        @HeaderMap userHeader: HashMap<String, Any>
    ): Call<ZDExtensionStorageList>

    @GET("api/v1/installedExtensions/{installation_id}/myCustomPermissions")
    fun getMyCustomPermissions(
        @Path("installation_id") installationId: String,
        @HeaderMap userHeader: HashMap<String, Any>
    ): Call<ZDExtensionMyCustomPermissions>

    /**
     * Same path family as the list call below, narrowed to one installation by its path ID.
     */
    @GET("api/v1/myInstalledExtensions/{installation_id}")
    fun getMyInstalledExtension(
        @Path("installation_id") installationId: String,
        @QueryMap queryingKeys: HashMap<String, Any>,
        @HeaderMap userHeader: HashMap<String, Any>
    ): Call<ZDMyInstalledExtension>

    @GET("api/v1/myInstalledExtensions")
    fun getMyInstalledExtensionList(
        @QueryMap queryingKeys: HashMap<String, Any>,
        @HeaderMap userHeader: HashMap<String, Any>
    ): Call<ZDMyInstalledExtensionList>

    /**
     * Multipart request: each PartMap entry is sent as a form part named by its key, using the
     * content type of its RequestBody; the inner annotation keeps RequestBody from being emitted
     * as ? extends RequestBody.
     */
    @Multipart
    @POST("api/v1/installedExtensions/{installation_id}/invoke")
    fun invokeExternalUrl(
        @Path("installation_id") installationId: String,
        @PartMap body: HashMap<String, @JvmSuppressWildcards RequestBody>,
        @HeaderMap userHeader: HashMap<String, Any>
    ): Call<JsonObject>

    /**
     * Two path parameters identify the widget; body holds the fields to change, and Unit? means
     * the response body is not read.
     */
    @PATCH("api/v1/installedExtensions/{installation_id}/widgets/{widget_id}")
    fun modifyExtensionWidgetState(
        @Path("installation_id") installationId: String,
        @Path("widget_id") widgetId: String,
        @Body body: HashMap<String, Any>,
        @HeaderMap userHeader: HashMap<String, Any>
    ): Call<Unit?>

    /**
     * The value map is serialised as the request body of the new storage entry, and the reply is
     * parsed as the stored ZDExtensionStorage.
     */
    @POST("api/v1/installedExtensions/{installation_id}/storage")
    fun setExtensionStorage(
        @Path("installation_id") installationId: String,
        @Body value: HashMap<String, Any>,
        @HeaderMap userHeader: HashMap<String, Any>
    ): Call<ZDExtensionStorage>

    /**
     * data is serialised as the log body; the reply is parsed into ZDExtensionLogs.
     */
    @POST("api/v1/extensionLogs")
    fun createExtensionLog(
        @Body data: HashMap<String, Any>,
        @HeaderMap userHeader: HashMap<String, Any>
    ): Call<ZDExtensionLogs>
}
