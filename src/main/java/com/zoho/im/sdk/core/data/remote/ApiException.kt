/*
 * Carries a numeric code, a message and an optional cause for a failed remote call.
 */
package com.zoho.im.sdk.core.data.remote

internal class ApiException(
    private val code: Int,
    val exceptionMessage: String,
    private val e: Exception?
) : Exception()
