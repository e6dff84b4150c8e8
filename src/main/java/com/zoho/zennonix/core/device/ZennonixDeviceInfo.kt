package com.zoho.zennonix.core.device

import org.json.JSONException
import org.json.JSONObject

data class ZennonixDeviceInfo(
    val uuid: String,
    val model: String,
    val deviceType: String,
    val appVersionName: String,
    val appVersionCode: String,
    val serviceProvider: String,
    val timeZone: String,
    val ram: String,
    val rom: String,
    val osVersion: String,
    val screenWidth: String,
    val screenHeight: String,
    val zennonixAppVersionId: String,
    val zennonixAppReleaseVersionId: String,
    val zennonixPlatformId: String,
    val zennonixFrameworkId: String,
    val zennonixAaid: String,
    val zennonixApid: String,
    val zennonixMapId: String,
    val zennonixRsaKey: String,
) {
    var rowId: Int = 0
    var userId: Long = 0L
    var deviceId: String = ""
    var retryCount: Int = 0
    var serverDataLoaded: Boolean = false

    var platform: String = "android"
    /**
     * -1 means the server has not yet sent this id; see updateFromResponse.
     */
    var osVersionId: Long = -1L
    var modelId: Long = -1L
    var deviceTypeId: Long = -1L
    var timeZoneId: Long = -1L
    var anonymousId : String = ""
    var dataCollectionEnabled = true
    var trackingEnabled = true

    /**
     * Validates if the device details are sufficient to sync data to the server.
     *
     * Checks:
     * 1. Device details JSON size must be at most 10,000 characters
     * 2. Validates presence of required fields:
     *    - timeZoneId
     *    - modelId
     *    - deviceId
     *    - osVersion
     *    - deviceTypeId
     *
     * @param deviceDetailsJson The JSON object containing all device details
     * @return return true if device details are valid, false if size exceeds 10,000 characters
     *         or if any required fields are missing
     */
    private fun isValidForSync(deviceDetailsJson: JSONObject): Boolean {
        // Example: a JSON string of 10,001 characters is rejected even when every id is set.
        if(deviceDetailsJson.toString().length> 10000) {
            return false
        }

        // osVersionId is not checked here; osVersion is the constructor string.
        return (deviceTypeId != -1L) &&
                (timeZoneId != -1L) &&
                (modelId != -1L) &&
                (deviceId.isNotEmpty()) &&
                (osVersion.isNotEmpty())
    }

    /**
     * [doCheckForAnonymousId] : when true, the anonymous id is also read from the response data
     *
     */
    fun updateFromResponse(data: JSONObject, doCheckForAnonymousId : Boolean){
        deviceId = data.optString("deviceid") ?: ""
        // Keys missing from the response reset ids to -1. A partial response therefore makes
        // toJsonIfValid return null until a full one arrives.
        osVersionId  = data.optLong("osversionid", -1L)
        timeZoneId = data.optLong("timezoneid", -1L)
        modelId = data.optLong("modelid", -1L)
        deviceTypeId = data.optLong("devicetypeid", -1L)
        serverDataLoaded  = true

        if(doCheckForAnonymousId){
           anonymousId = data.optString("anonymousid") ?: ""
        }
    }

    /**
     * Returns null rather than a partial object, so callers must handle a device without server
     * ids.
     */
    fun toJsonIfValid(): JSONObject? {
        val json = JSONObject()
        json.put("platformid", zennonixPlatformId)
        json.put("devicetypeid", deviceTypeId)
        json.put("apid", zennonixApid)
        json.put("aaid", zennonixAaid)
        json.put("appversionid", zennonixAppVersionId)
        json.put("appreleaseversionid", zennonixAppReleaseVersionId)
        json.put("osversionid", osVersionId)
        json.put("modelid", modelId)
        json.put("frameworkid", zennonixFrameworkId)
        json.put("timezoneid", timeZoneId)

        return if (isValidForSync(json)) json else null
    }

    @Throws(JSONException::class)
    fun toFullJson(): JSONObject {
        // Sends readable names instead of ids and does no validity check.
        val json = JSONObject()
        json.put("appversionid", zennonixAppVersionId)
        json.put("platformid", zennonixPlatformId)
        json.put("aaid", zennonixAaid)
        json.put("apid", zennonixApid)
        json.put("frameworkid", zennonixFrameworkId)
        json.put("devicetype", deviceType)
        json.put("model", model)
        json.put("osversion", osVersion)
        json.put("serviceprovider", serviceProvider)
        json.put("timezone", timeZone)
        json.put("ram", ram)
        json.put("rom", rom)
        json.put("screenwidth", screenWidth)
        json.put("screenheight", screenHeight)
        return json
    }

}
