package app.zennonix

import android.content.Context
import android.content.SharedPreferences
import com.zoho.zennonix.core.e_2
import com.zoho.zennonix.core.featureFlags.FeatureFlags
import com.zoho.zennonix.core.network.ZennonixResponse
import com.zoho.zennonix.core.network.b_2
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
           // When either lookup yields null, no request is sent and the default response is
           // returned.
           val domain =
               e_2.D(preferences)?.let { e_2.R(context, it) } ?: return ZennonixResponse.createFailureResponse()

           // Any failure while building or sending the request falls back to the default response.
           val response = kotlin.runCatching {
               val appId = e_2.x(context)
               val appkey = e_2.f(context)
               zennonixNetwork.execute(
                   request = b_2.a(
                       appId,
                       appkey,
                       domain,
                       e_2.w(context, requestBody.toString()),
                       e_2.L(),
                       e_2.C(),
                       e_2.v(context),
                       e_2.j(context)
                   )
               )
           }.getOrNull()

           // A null result means the block threw. Callers cannot tell that apart from a missing
           // domain.
           return response ?: ZennonixResponse.createFailureResponse()
       }

       suspend fun fetchToken(): String? = withContext(Dispatchers.IO){
           // Both fields go through e_2.w as one string before the request is built.
           val requestBody = JSONObject().apply {
               put("appversionid", e_2.j(context))
               put("aaid", e_2.d(context))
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
