/*
 * Turns a failed HTTP response, given as its status code and parsed ErrorResponse body, into one
 * AppError value. The body's errorCode string is checked first and wins whenever it names a known
 * code. Only when errorCode is null or unrecognised does the HTTP status decide, and any status
 * not listed becomes a generic AppError.Server carrying the status, errorCode and message.
 */
package com.zoho.desk.data.network.common

object AppErrorMapper {

    internal fun toAppError(httpCode : Int , error : ErrorResponse ) : AppError{

          // A recognised code returns straight from the function through the trailing let. An
          // unknown one yields null and falls through to the status mapping, so errorCode
          // "NEW_CODE" with status 404 gives NotFound.
          error.errorCode?.let { code ->
              when (code) {
                  "UNAUTHORIZED" -> AppError.Unauthorized
                  "RESOURCE_SIZE_EXCEEDED" -> AppError.ResourceSizeExceeded
                  "INVALID_DATA" -> AppError.InvalidData(error.errors?.map { it.fieldName } ?: emptyList())
                  "LICENSE_ACCESS_LIMITED" ->
                      AppError.LicenseAccessLimited(
                          maxAllowedEntity = error.maxAllowedEntity ?: 0,
                          feature = error.feature?.let {
                              // valueOf needs the exact enum constant name and throws
                              // IllegalArgumentException for any other string; a missing field
                              // falls back to the defaults given after the elvis operators.
                              AppError.LicenseAccessLimited.Feature.valueOf(it)
                          } ?: AppError.LicenseAccessLimited.Feature.LIGHT_AGENTS,
                          editionType = error.editionType?.let {
                              AppError.LicenseAccessLimited.EditionType.valueOf(it)
                          } ?: AppError.LicenseAccessLimited.EditionType.FREE,
                          isTrial = error.isTrial ?: true
                      )
                  "INTEGRATION_ADMIN_ERROR" -> AppError.IntegrationAdminError(error.integration ?: "")
                  "DUPLICATE_CONTRACT" -> AppError.DuplicateContract(error.errorDetails!!.slaName?:"" , error.errorDetails.existingContracts?:listOf())
                  "INVALID_OAUTH" ->  AppError.InvalidOAuth
                  "THRESHOLD_EXCEEDED" -> AppError.ThresholdExceeded
                  "TOO_MANY_REQUESTS" -> AppError.ConcurrentApiLimitExceeded
                  "FORBIDDEN" -> AppError.Unauthorized
                  "FORBIDDEN_MOBILE_ACCESS" -> AppError.ForbiddenMobileAccess
                  "ONLY_LIVECHAT_USER" -> AppError.OnlyLiveChatUser(error.departmentIds ?: emptyList())
                  "OAUTH_ORG_MISMATCH" -> AppError.OAuthOrgMismatch
                  "SCOPE_MISMATCH" -> AppError.ScopeMismatch
                  else -> null
              }?.let { return it }
          }

        // HTTP code mapping
        return when (httpCode) {
            401 -> AppError.Unauthorized
            403 -> AppError.Forbidden
            404 -> AppError.NotFound
            400 -> AppError.BadRequest
            405 -> AppError.MethodNotAllowed
            413 -> AppError.PayloadTooLarge
            415 -> AppError.UnsupportedMediaType
            422 -> AppError.UnprocessableEntity
            429 -> AppError.TooManyRequests
            // Only status 500 gets a fixed fallback text when the body has no message.
            500 -> AppError.InternalServerError(error.message ?: "Internal server error")
            else -> AppError.Server(httpCode, error.errorCode, error.message)
        }
    }
}
