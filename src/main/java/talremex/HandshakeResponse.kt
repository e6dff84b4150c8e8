package talremex

import qd.c_2

import org.json.JSONObject

/**
 * Every field is mutable; statusCode stays 0 and error null unless assigned.
 */
data class HandshakeResponse(
    var error: ErrorData? = null,
    @c_2("response_data")
    var response: JSONObject? = null,
    var statusCode: Int = 0,
)
