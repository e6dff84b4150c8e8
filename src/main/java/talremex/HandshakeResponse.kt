/*
 * Handshake outcome: optional error, JSON payload mapped by Gson from response_data, and status
 * code defaulting to zero.
 */
package talremex

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

data class HandshakeResponse(
    var error: ErrorData? = null,
    @SerializedName("response_data")
    var response: JSONObject? = null,
    var statusCode: Int = 0,
)
