package app.zennonix

import android.content.Context
import android.content.SharedPreferences
import com.zoho.zennonix.core.ZennonixClock
import com.zoho.zennonix.core.ZennonixResourceProcessor
import com.zoho.zennonix.core.featureFlags.FeatureFlags
import com.zoho.zennonix.core.network.ZennonixResponse
import com.zoho.zennonix.core.network.RequestBuilder2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.network.NetworkClient
import org.json.JSONObject

internal class ZennonixTokenFetcher(
    private val context: Context,
    private val featureFlag: FeatureFlags,
    private val zennonixNetwork: NetworkClient,
    private val preferences: SharedPreferences
   ) {

       private suspend fun sendRequest(requestBody: JSONObject): ZennonixResponse {
           val config = ZennonixResourceProcessor()
           val domain = config.serverUrl

           // Any failure while building or sending the request falls back to the default response.
           val response = kotlin.runCatching {
               val appId = config.mapId
               val appkey = config.appId
               zennonixNetwork.execute(
                   request = RequestBuilder2.buildTokenRequest(
                       appId,
                       appkey,
                       domain,
                       ZennonixClock.encrypt(context, requestBody.toString())
                   )
               )
           }.getOrNull()

           // A null result means the block threw.
           return response ?: ZennonixResponse.createFailureResponse()
       }

       suspend fun fetchToken(): String? = withContext(Dispatchers.IO){
           // Both fields go through ZennonixClock.encrypt as one string before the request is built.
           val requestBody = JSONObject().apply {
               put("appversionid", ZennonixClock.appVersionId(context))
               put("aaid", ZennonixResourceProcessor().apiToken)
           }
           val response = sendRequest(requestBody)
           // Only a successful response yields a token. Any other response gives the
           // caller null.
           if (response.isSuccess) {
               response.data.optString("token")
           } else {
               null
           }
       }
}
