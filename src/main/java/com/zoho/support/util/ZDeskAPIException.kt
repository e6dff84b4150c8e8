/*
 * An exception carrying an API failure's status, error code, message and optional JSON.
 */
package com.zoho.support.util

import org.json.JSONObject

data class ZDeskAPIException(
    val code: Int,
    val errorCode: ZDeskErrorCode,
    val errorMessage: String,
    val errorObj: JSONObject?
) : Exception()
