/*
 * Turns a raw server reply string into a success flag, a status code and a data object, and offers
 * companion factories for responses built without a reply. Parsing runs once in init, so every
 * instance starts with its fields already set from rawResponse, and the factories then overwrite
 * isSuccess and statusCode. The JSON field result selects success or failure, and on failure the
 * error_code field maps to a StatusCodes value. A reply that is null, is not JSON or carries any
 * other result becomes UNKNOWN_FAILURE.
 */
package com.zoho.zennonix.core.network

import org.json.JSONObject

internal class ZennonixResponse(private val rawResponse: String? = null) {

    /**
     * NONE is only the field default; every path of parseRawResponse replaces it, so a constructed
     * instance never reports it.
     */
    enum class StatusCodes {
        NONE,
        SUCCESS,
        UNKNOWN_HOST,
        UNKNOWN_FAILURE,
        URL_THROTTLING_ERROR,
        SESSION_TOKEN_EXPIRED,
        REFRESH_TOKEN_EXPIRED,
        INVALID_UUID,
        INVALID_DATA,
        INVALID_ATTEMPT;
    }

    var isSuccess: Boolean = false

    var statusCode: StatusCodes = StatusCodes.NONE

    /**
     * data is set only on success, to the reply's data object or to an empty one when that is
     * absent; every other outcome keeps the empty default.
     */
    var data = JSONObject()
        private set

    init {
        parseRawResponse(rawResponse)
    }


    private fun parseRawResponse(rawResponse: String?) {
        try {
            if (rawResponse == null) {
                isSuccess = false
                statusCode = StatusCodes.UNKNOWN_FAILURE
                return
            }
            // A reply that is not a valid JSON object throws here and ends in the catch as
            // UNKNOWN_FAILURE.
            val jsonObject = JSONObject(rawResponse)
            // optString returns an empty string when result is missing, which falls to the else
            // branch.
            when (jsonObject.optString("result")) {
                "success" -> {
                    isSuccess = true
                    statusCode = StatusCodes.SUCCESS
                    data = jsonObject.optJSONObject("data") ?: JSONObject()
                }
                "failure" -> {
                    isSuccess = false;
                    // Example: error_code INVALID_TOKEN maps to REFRESH_TOKEN_EXPIRED rather than
                    // SESSION_TOKEN_EXPIRED, so the network manager does not retry it; any
                    // unlisted code becomes UNKNOWN_FAILURE.
                    statusCode = when (jsonObject.optString("error_code")) {
                        "INVALID_DATA" -> StatusCodes.INVALID_DATA
                        "INVALID_UUID" -> StatusCodes.INVALID_UUID
                        "INVALID_ATTEMPT" -> StatusCodes.INVALID_ATTEMPT
                        "INVALID_TOKEN" -> StatusCodes.REFRESH_TOKEN_EXPIRED
                        "URL_ROLLING_THROTTLES_LIMIT_EXCEEDED" -> StatusCodes.URL_THROTTLING_ERROR
                        "SESSION_TOKEN_EXPIRED" -> StatusCodes.SESSION_TOKEN_EXPIRED
                        else -> StatusCodes.UNKNOWN_FAILURE
                    }
                }
                else -> {
                    isSuccess = false
                    statusCode = StatusCodes.UNKNOWN_FAILURE
                }
            }
        } catch (e: Exception) {
            isSuccess = false
            statusCode = StatusCodes.UNKNOWN_FAILURE
        }
    }

    companion object {
        internal fun createFailureResponse(): ZennonixResponse {
            // ZennonixResponse() has already parsed null as UNKNOWN_FAILURE, so these fields
            // overwrite that result.
            return ZennonixResponse().apply {
                isSuccess = false
                statusCode = StatusCodes.UNKNOWN_FAILURE
            }
        }

        /**
         * This starts from a null parse and overrides it to success, while data stays an empty
         * JSONObject.
         */
        internal fun createSuccessResponse(): ZennonixResponse {
            return ZennonixResponse().apply {
                isSuccess = true
                statusCode = StatusCodes.SUCCESS
            }
        }

        /**
         * UNKNOWN_HOST is set only here and never by parsing.
         */
        internal fun createUnknownHostResponse(): ZennonixResponse {
            return ZennonixResponse().apply {
                isSuccess = false
                statusCode = StatusCodes.UNKNOWN_HOST
            }
        }
    }

}
