/*
 * Serializable error body whose fields all default to null, letting decoding tolerate absent keys;
 * it nests ErrorDetails and a list of InvalidFieldError entries.
 */
package com.zoho.desk.data.network.common

import kotlinx.serialization.Serializable

@Serializable
internal data class ErrorResponse(
    val errorCode: String? = null,
    val message: String? = null,
    val maxAllowedEntity: Int? = null,
    val feature: String? = null,
    val editionType: String? = null,
    val isTrial: Boolean? = null,
    val integration: String? = null,
    val departmentIds: List<String>? = null,
    val errorDetails: ErrorDetails? = null,
    val errors: List<InvalidFieldError>? = null,
)
