/*
 * Supplies the map API key from the extension's config params and loads stored agent locations in
 * batches. fetchMapApiKey suspends on the config call and returns the cached key without a request
 * once one has been found. loadStorageForAgents fires every batch request at once, and they all
 * feed a shared map through StorageLocationCallback. Success is reported once, after the last
 * batch answers.
 */
package app.desk

import app.common.utils.awaitCallback
import app.response.ResponseData
import com.zoho.desk.marketplace.PayLoad
import com.zoho.desk.marketplace.ZDExtensionAPIHandler
import com.zoho.desk.marketplace.extension.ZDExtensionConfigParamList
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDLocationDetail
import com.zoho.desk.provider.exceptions.ZDBaseException

class MapKeyRepository {
    var mapApiKey: String? = null
        private set

    suspend fun fetchMapApiKey(orgID: String, extensionID: String) = ResponseData<String>().also {
        // Only a found key is cached, so a missing key or an error is fetched again on the next
        // call.
        if (mapApiKey != null) {
            it.response = mapApiKey
            return@also
        }
        val response = awaitCallback<ZDExtensionConfigParamList> {
            ZDExtensionAPIHandler.getExtensionConfigParam(it, orgID, extensionID, HashMap())
        } as ResponseData<ZDExtensionConfigParamList>
        if (response.response != null) {
            for (payload in response.response!!.data) {
                payload.value?.let { info ->
                    val testMode = payload.name
                    // Only a non-blank string value under the expected name is accepted; if none
                    // matches, the result is left empty with no exception.
                    if (testMode == "Gmapapikey" && info is String && info.isNotBlank()) {
                        it.response = info.also { key -> mapApiKey = key }
                        return@also
                    }
                }
            }
            return@also
        }
        response.exception?.let { exception -> it.exception = exception }
    }

    fun loadStorageForAgents(
        agentsId: List<String>,
        orgId: String,
        installationId: String,
        onSuccess: (HashMap<String, ZDLocationDetail>) -> Unit,
        onFail: (ZDBaseException) -> Unit
    ) {
        var initial = 0
        // Agents are requested in batches of ten
        val totalCount = {
            var count = agentsId.size / 10
            if (agentsId.size % 10 != 0) {
                count += 1
            }
            count
        }()
        var responseCount = 0
        val userLocation = HashMap<String, ZDLocationDetail>()
        while (totalCount > initial) {
            val prevCount = initial * 10
            val end = prevCount + 10
            val subList = if (end <= agentsId.size) {
                agentsId.subList(prevCount, end)
            } else {
                agentsId.subList(prevCount, agentsId.size)
            }
            ZDExtensionAPIHandler.getExtensionStorageList(
                StorageLocationCallback(
                    {
                        // A failed batch does not raise responseCount, so after any failure
                        // onSuccess is not called.
                        onFail.invoke(it)
                    },
                    // Delivers the collected locations once every batch has answered
                    { onSuccess.invoke(userLocation.apply { putAll(it) }.takeIf { totalCount == ++responseCount } ?: return@StorageLocationCallback) }),
                orgId,
                installationId,
                HashMap<String, Any>().apply { put(PayLoad.KEY.key, subList.joinToString(";")) }
            )
            initial++
        }
    }
}
