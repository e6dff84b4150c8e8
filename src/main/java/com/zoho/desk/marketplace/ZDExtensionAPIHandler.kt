/*
 * Exposes the marketplace extension operations as one singleton whose methods each build a request
 * call object and hand it to oAuthTokenCheck together with the caller's callback. Every call
 * object receives the networkDelegate read from the shared AppState held in extensionRepository,
 * plus the orgId and whatever ids, keys or optional parameters the method takes. No method returns
 * a value, so results reach the caller only through the ZDCallback, whose type differs per
 * operation. The handler keeps no state of its own beyond that AppState reference and imposes no
 * call order of its own.
 */
package com.zoho.desk.marketplace

import app.state2.AppState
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
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.utils.oAuthTokenCheck
import extension.AddExtensionConfigParamCall
import extension.CreateExtensionLogCall
import extension.DeleteExtensionStorageCall
import extension.GetExtensionCall
import extension.GetExtensionConfigParamCall
import extension.GetExtensionResourcesCall
import extension.GetExtensionStorageListCall
import extension.GetExtensionVisibleDepartmentIdsCall
import extension.GetExtensionVisibleProfileIdsCall
import extension.GetExtensionVisibleUserIdsCall
import extension.GetInstalledExtensionListCall
import extension.GetMyCustomPermissionsCall
import extension.GetMyInstalledExtensionCall
import extension.GetMyInstalledExtensionListCall
import extension.InvokeExternalUrlCall
import extension.ModifyExtensionWidgetStateCall
import extension.SetExtensionStorageCall
import java.util.HashMap
import okhttp3.RequestBody
import pairs.IdNamePairList

/**
 * @suppress
 */
object ZDExtensionAPIHandler {
    /**
     * Resolved once, when the object is first used, from the lazily created AppState; every method
     * reads networkDelegate from it at call time, so all operations share that one AppState.
     */
    val extensionRepository: AppState = AppState.lazyInstance.value

    /**
     * The optionalParam map is passed to the call unchanged, and when omitted the call receives
     * null rather than an empty map; the same holds for every other method here that takes
     * optionalParam.
     */
    fun addExtensionConfigParam(
        callback: ZDCallback<ZDExtensionConfigParamList>,
        orgId: String,
        installationId: String,
        optionalParam: HashMap<String, Any>? = null
    ) {
        // The callback is given twice, to oAuthTokenCheck and inside the call object, so both
        // report to the same caller-supplied ZDCallback.
        oAuthTokenCheck(
        callback,
            AddExtensionConfigParamCall(
           extensionRepository.networkDelegate,
                installationId,
                optionalParam,
                callback,
                orgId
            )
        )
    }

    /**
     * Unlike most methods here, takes no installationId; the log call is built only from the
     * delegate, optional parameters, callback and orgId.
     */
    fun createExtensionLog(
        callback: ZDCallback<ZDExtensionLogs>,
        orgId: String,
        optionalParam: HashMap<String, Any>? = null
    ) {
        oAuthTokenCheck(
        callback,
            CreateExtensionLogCall(
               extensionRepository.networkDelegate,
                optionalParam,
                callback,
                orgId
            )
        )
    }

    /**
     * The callback is typed Unit, so a successful result carries no payload for the caller to
     * read.
     */
    fun deleteExtensionStorage(
        callback: ZDCallback<Unit>,
        orgId: String,
        installationId: String,
        optionalParam: HashMap<String, Any>? = null
    ) {
        oAuthTokenCheck(
        callback,
            DeleteExtensionStorageCall(
                extensionRepository.networkDelegate,
                installationId,
                optionalParam,
                callback,
                orgId
            )
        )
    }

    fun getExtension(
        callback: ZDCallback<ZDExtensionList>,
        orgId: String,
        extensionId: String,
        optionalParam: HashMap<String, Any>? = null
    ) {
        // Arguments are positional, and this constructor takes optionalParam first and extensionId
        // last, an order unlike the storage and config methods, so any change here must follow
        // this constructor's own signature.
        oAuthTokenCheck(
        callback,
            GetExtensionCall(
                optionalParam, 
                extensionRepository.networkDelegate, callback, orgId, extensionId
            )
        )
    }

    /**
     * Takes the same arguments and yields the same ZDExtensionConfigParamList type as
     * addExtensionConfigParam; only the call class built differs.
     */
    fun getExtensionConfigParam(
        callback: ZDCallback<ZDExtensionConfigParamList>,
        orgId: String,
        installationId: String,
        optionalParam: HashMap<String, Any>? = null
    ) {
        oAuthTokenCheck(
        callback,
            GetExtensionConfigParamCall(
                extensionRepository.networkDelegate,
                installationId,
                optionalParam,
                callback,
                orgId
            )
        )
    }

    /**
     * resourceType is a required String with no optional map, and this method forwards it without
     * checking its value.
     */
    fun getExtensionResources(
        callback: ZDCallback<ZDExtensionResources>,
        orgId: String,
        installationId: String,
        resourceType: String
    ) {
        oAuthTokenCheck(
        callback,
            GetExtensionResourcesCall(
               extensionRepository.networkDelegate,
                installationId,
                resourceType,
                callback,
                orgId
            )
        )
    }

    fun getExtensionStorageList(
        callback: ZDCallback<ZDExtensionStorageList>,
        orgId: String,
        installationId: String,
        optionalParam: HashMap<String, Any>? = null
    ) {
        oAuthTokenCheck(
        callback,
            GetExtensionStorageListCall(
                extensionRepository.networkDelegate,
                installationId,
                optionalParam,
                callback,
                orgId
            )
        )
    }

    /**
     * The three visibility lookups and getMyCustomPermissions take only an installationId and
     * build their calls without any optional parameters.
     */
    fun getExtensionVisibleDepartmentIds(
        callback: ZDCallback<ZDExtensionVisibleDepartments>,
        orgId: String,
        installationId: String
    ) {
        oAuthTokenCheck(
        callback,
            GetExtensionVisibleDepartmentIdsCall(
                extensionRepository.networkDelegate,
                installationId,
                callback,
                orgId
            )
        )
    }

    /**
     * Returns IdNamePairList rather than an extension-specific model, unlike the sibling
     * department and user lookups.
     */
    fun getExtensionVisibleProfileIds(
        callback: ZDCallback<IdNamePairList>,
        orgId: String,
        installationId: String
    ) {
        oAuthTokenCheck(
        callback,
            GetExtensionVisibleProfileIdsCall(extensionRepository.networkDelegate, installationId, callback, orgId)
        )
    }

    fun getExtensionVisibleUserIds(
        callback: ZDCallback<ZDExtensionVisibleUsers>,
        orgId: String,
        installationId: String
    ) {
        oAuthTokenCheck(
        callback,
            GetExtensionVisibleUserIdsCall(extensionRepository.networkDelegate, installationId, callback, orgId)
        )
    }

    fun getInstalledExtensionList(
        callback: ZDCallback<ZDInstalledExtensionList>,
        orgId: String,
        optionalParam: HashMap<String, Any>? = null
    ) {
        oAuthTokenCheck(
        callback,
            GetInstalledExtensionListCall(
                extensionRepository.networkDelegate,
                optionalParam,
                callback,
                orgId
            )
        )
    }

    fun getMyCustomPermissions(
        callback: ZDCallback<ZDExtensionMyCustomPermissions>,
        orgId: String,
        installationId: String
    ) {
        oAuthTokenCheck(
        callback,
            GetMyCustomPermissionsCall(extensionRepository.networkDelegate, installationId, callback, orgId)
        )
    }

    /**
     * location is nullable and is forwarded as given; this method does not map it to or check it
     * against ZDExtensionLocation keys.
     */
    fun getMyInstalledExtension(
        callback: ZDCallback<ZDMyInstalledExtension>,
        orgId: String,
        installationId: String,
        location: String?,
        optionalParam: HashMap<String, Any>? = null
    ) {
        oAuthTokenCheck(
        callback,
            GetMyInstalledExtensionCall(
                optionalParam, 
                location, 
                extensionRepository.networkDelegate, installationId, callback, orgId
            )
        )
    }

    /**
     * Takes no installationId, only the org, the nullable location and optional parameters, and
     * places optionalParam and location ahead of the delegate in the constructor call.
     */
    fun getMyInstalledExtensionList(
        callback: ZDCallback<ZDMyInstalledExtensionList>,
        orgId: String,
        location: String?,
        optionalParam: HashMap<String, Any>? = null
    ) {
        oAuthTokenCheck(
        callback,
            GetMyInstalledExtensionListCall(
                optionalParam, 
               location,
                extensionRepository.networkDelegate, callback, orgId
            )
        )
    }

    /**
     * optionalParam holds RequestBody values rather than Any, so each value must already be an
     * OkHttp RequestBody. requestURL is passed through as given, and the result arrives as JsonObject.
     */
    fun invokeExternalUrl(
        callback: ZDCallback<JsonObject>,
        orgId: String,
        installationId: String,
        requestURL: String,
        optionalParam: HashMap<String, RequestBody>? = null
    ) {
        oAuthTokenCheck(
        callback,
            InvokeExternalUrlCall(
                optionalParam,
                requestURL, 
                extensionRepository.networkDelegate, installationId, callback, orgId
            )
        )
    }

    /**
     * widgetId sits between installationId and optionalParam in the constructor call; with a Unit
     * callback a success carries no payload.
     */
    fun modifyExtensionWidgetState(
        callback: ZDCallback<Unit>,
        orgId: String,
        installationId: String,
        widgetId: String,
        optionalParam: HashMap<String, Any>? = null
    ) {
        oAuthTokenCheck(
        callback,
            ModifyExtensionWidgetStateCall(
                extensionRepository.networkDelegate,
                installationId,
                widgetId,
                optionalParam,
                callback,
                orgId
            )
        )
    }

    /**
     * key is a required separate argument, placed right after optionalParam in this constructor's
     * argument order, and the callback receives a ZDExtensionStorage result.
     */
    fun setExtensionStorage(
        callback: ZDCallback<ZDExtensionStorage>,
        orgId: String,
        installationId: String,
        key: String,
        optionalParam: HashMap<String, Any>? = null
    ) {
        oAuthTokenCheck(
        callback,
            SetExtensionStorageCall(
                optionalParam,
                key,
                extensionRepository.networkDelegate, installationId, callback, orgId
            )
        )
    }

}
