/*
 * Adapts the storage-list callback into two plain handlers: failures go straight to the failure
 * handler, and successes are parsed into a map from key to location detail.
 */
package app.desk

import app.common.utils.hasValidLocation
import com.google.gson.Gson
import com.zoho.desk.marketplace.extension.ZDExtensionStorageList
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDLocationDetail
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.callbacks.ZDResult
import com.zoho.desk.provider.exceptions.ZDBaseException
import retrofit2.Call

class StorageLocationCallback(
    private val failureHandler: (ZDBaseException) -> Unit,
    private val successHandler: (HashMap<String, ZDLocationDetail>) -> Unit
) : ZDCallback<ZDExtensionStorageList>() {
    override fun onFailure(call: Call<ZDExtensionStorageList>?, exception: ZDBaseException) {
        failureHandler.invoke(exception)
    }

    override fun onSuccess(result: ZDResult<out ZDExtensionStorageList>) {
        val data = result.data as ZDExtensionStorageList?
        val locations = HashMap<String, ZDLocationDetail>()
        // A null body still reaches the success handler, with an empty map.
        if (data != null) {
            for (response in data.data) {
                try {
                    // Each stored value is parsed as JSON with Gson; only entries that pass
                    // hasValidLocation are kept, under the entry's key.
                    val location = Gson().fromJson(response.value, ZDLocationDetail::class.java)
                    if (location.hasValidLocation()) {
                        locations[response.key] = location
                    }
                } catch (e: Exception) {
                    // Entries that cannot be parsed are skipped
                }
            }
        }
        // The handler is called once per successful response, even when every entry was skipped.
        successHandler.invoke(locations)
    }
}
