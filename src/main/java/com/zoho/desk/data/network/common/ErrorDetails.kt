/*
 * Optional extra error fields for serialization; each defaults to null when absent.
 */
package com.zoho.desk.data.network.common

import kotlinx.serialization.Serializable

@Serializable
internal data class ErrorDetails(
    val slaName: String? = null,
    val existingContracts: List<AppError.DuplicateContract.ExistingContract>? = null,
)
