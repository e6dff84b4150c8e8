/*
 * Defines a closed set of error values that are also Throwables, so they can be thrown or returned
 * and matched exhaustively with when. Most cases are data objects with no fields. A few carry
 * details, such as validation messages, HTTP and error codes, license limits, department ids or
 * conflicting contracts.
 */
package com.zoho.desk.data.network.common

import kotlinx.serialization.Serializable

/**
 * Throwable() is built with no message or cause, so only subclasses that override message expose
 * one.
 */
sealed class AppError : Throwable() {
    // Bad request
    data object BadRequest : AppError()

    // Unauthorized
    data object Unauthorized : AppError()

    // Invalid oauth type
    data object InvalidOAuth : AppError()

    // Forbidden
    data object Forbidden : AppError()

    // O-Auth organisation Id mismatch
    data object OAuthOrgMismatch : AppError()

    // Scope mismatch
    data object ScopeMismatch : AppError()

    data object ThresholdExceeded : AppError()

    // Forbidden(mobile access)
    data object ForbiddenMobileAccess : AppError()

    // Not found
    data object NotFound : AppError()

    // Method not allowed
    data object MethodNotAllowed : AppError()

    // Payload too large
    data object PayloadTooLarge : AppError()

    // Unsupported media type
    data object UnsupportedMediaType : AppError()

    // Invalid data
    data class InvalidData(val errors: List<String>) : AppError()

    data object UnprocessableEntity : AppError()

    // Resource size exceeded
    data object ResourceSizeExceeded : AppError()

    data class IntegrationAdminError(val integration: String) : AppError()

    data object TooManyRequests : AppError()

    data object ConcurrentApiLimitExceeded : AppError()

    // Internal server error
    data class InternalServerError(override val message: String) : AppError()

    /**
     * Groups the numeric cap maxAllowedEntity with the feature and edition it applies to, and
     * whether the edition is a trial.
     */
    data class LicenseAccessLimited(
        val maxAllowedEntity: Int,
        val feature: Feature,
        val editionType: EditionType,
        val isTrial: Boolean
    ) : AppError() {
        enum class Feature {
            AGENTS, LIGHT_AGENTS, TEAM
        }

        enum class EditionType {
            FREE, PROFESSIONAL, ENTERPRISE
        }
    }

    // Server errors
    data class Server(val httpCode: Int, val errorCode: String?, override val message: String?) :
        AppError()

    // Network issues
    data object NetworkUnavailable : AppError()

    data object Unknown : AppError()

    data class OnlyLiveChatUser(val departmentIds: List<String>) : AppError()

    /**
     * kotlinx.serialization needs every property type to be serializable, so the nested
     * ExistingContract needs its own annotation.
     */
    @Serializable
    data class DuplicateContract(
        val slaName: String,
        val existingContracts: List<ExistingContract>
    ) : AppError() {
        /**
         * Dates are kept as plain strings, and nothing here checks their format.
         */
        @Serializable
        data class ExistingContract(
            val contractName: String,
            val startDate: String,
            val endDate: String
        )
    }

}
