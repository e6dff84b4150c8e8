/*
 * Turns the server's success array into a marketplace Boolean. It reads the "Market_Place" string
 * from the first object of the "data" array inside the array's first element. Only the exact text
 * "true" yields true, and a missing key yields false.
 */
package app.bramefen

import app.base.ErrorResult
import app.callbacks2.NoOpCallback
import com.zoho.support.base.domain.model.ErrorCode
import org.json.JSONArray

class PortalFlagParser(private val orgId: String, private val callback: NoOpCallback) {
    fun parse(jsonArray: JSONArray?) {
        try {
            // A null or empty array is reported as DOWNLOAD_FAILED. A missing or empty "data"
            // array throws, and the catch reports that as DOWNLOAD_FAILED too.
            if (jsonArray != null && jsonArray.length() > 0) {
                val jsonObject = jsonArray.getJSONObject(0)
                val dataJsonArray = jsonObject.getJSONArray("data")
                val dataJsonObject = dataJsonArray.getJSONObject(0)
                val marketPlaceFlag = dataJsonObject.optString("Market_Place", "")
                callback.onResult(marketPlaceFlag == "true")
            } else {
                callback.onError(ErrorResult(ErrorCode.DOWNLOAD_FAILED))
            }
        } catch (exception: Exception) {
            callback.onError(ErrorResult(ErrorCode.DOWNLOAD_FAILED))
        }
    }
}
