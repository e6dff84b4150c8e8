/*
 * Represents a failure as an ErrorResponse holding an ErrorCode, a message, a numeric status code
 * and an optional error payload, and converts codes in and out of that form. Failures come in
 * three ways: from a ZDeskAPIException or ZDeskErrorCode through the private toErrorCode, from a
 * raw server string through parseErrorCode, or from a bare message as UNKNOWN_ERROR. On the way
 * out, toBaseErrorCode matches the code by name into the base ErrorCode wrapped in ErrorResult,
 * and toHttpStatus reduces a code to 403, 404 or 500. A value that toErrorCode, parseErrorCode or
 * toBaseErrorCode does not recognise becomes UNSUCCESSFUL_SERVER_RESPONSE.
 */
package com.zoho.support.coroutinebase.domain.model

import com.zoho.support.util.ZDeskAPIException
import com.zoho.support.util.ZDeskErrorCode
import app.base.ErrorResult

private typealias BaseErrorCode = com.zoho.support.base.domain.model.ErrorCode

@Suppress("ArrayInDataClass")
data class ErrorResponse(
    val errorCode: ErrorCode,
    val message: String,
    val statusCode: Int,
    val error: Any? = null,
) {

    /**
     * A response built from a code alone gets an empty message, statusCode 0 and a null error.
     */
    constructor(errorCode: ErrorCode) : this(errorCode, "", 0)

    constructor(errorCode: ErrorCode, errorMessage: String) : this(errorCode, errorMessage, 0)

    /**
     * Copies the exception's message, status code and error object as they are, and translates
     * only its ZDeskErrorCode through toErrorCode.
     */
    constructor(e: ZDeskAPIException) : this(
        toErrorCode(e.errorCode),
        e.errorMessage,
        e.code,
        e.errorObj
    )

    /**
     * Matches by enum constant name, so the result depends on both enums spelling an entry the
     * same way. For example, NOT_FOUND maps only if the base enum has a NOT_FOUND entry. When
     * valueOf finds no entry with that name it throws, and the catch returns
     * UNSUCCESSFUL_SERVER_RESPONSE.
     */
    fun toBaseErrorCode(): ErrorResult {
        return try {
            ErrorResult(BaseErrorCode.valueOf(this.errorCode.name))
        } catch (e: Exception) {
            ErrorResult(BaseErrorCode.UNSUCCESSFUL_SERVER_RESPONSE)
        }

    }


    /**
     * Renaming an entry here silently changes what toBaseErrorCode returns for it, because that
     * method looks entries up by name.
     */
    enum class ErrorCode {
        NETWORK_UNAVAILABLE,
        UNSUCCESSFUL_SERVER_RESPONSE,
        UNSUCCESSFUL_DB_ACTION,
        DOWNLOAD_FAILED,
        PERMISSION_DENIED,
        FORBIDDEN_MOBILE_ACCESS,
        UNKNOWN_ERROR,
        PRECONDITION_FAILED,
        INVALID_TRACKING_MODE,
        UNABLE_TO_PERFORM_ACTION,
        NOT_FOUND,
        THROTTLE_LIMIT_EXCEEDED,
        INVALID_ORG_USER,
        ZIA_POWERED_BY_CHATGPT_DISABLED,
        ACCESS_DENIED,
        TICKET_SUMMARY_DISABLED,
        API_KEY_NOT_FOUND,
        INTERNAL_ERROR,
        CONTENT_TOO_LARGE,
        MORE_THEN_MAX_LENGTH,
        DOES_NOT_MEET_WORD_LIMIT,
        LANGUAGE_NOT_SUPPORTED,
        PLATFORM_AI_ERROR,
        AI_ERROR,
        ZOHO_AI_ERROR,
        INVALID_CONTENT,
        REPLY_ASSISTANCE_DISABLED,
        ANSWER_BOT_IS_NOT_TRAINED,
        ANSWER_BOT_IS_NOT_CREATED,
        KB_CONTENT_EMPTY,
        WRITING_ASSISTANCE_DISABLED,
        INVALID_DATA,
        UNPROCESSABLE_ENTITY,
        TICKET_MOOD_DISABLED,
        NO_RESPONSE_FROM_ZIA_AI,
        NO_CONVERSATION_AVAILABLE,
        RECORD_DELETED,
        INVALID_RECEIVER,
        INSUFFICIENT_CREDITS
    }

    companion object mapper {

        /**
         * Only these two codes count as access errors. ACCESS_DENIED is not one of them.
         * PERMISSION_DENIED already covers UNAUTHORIZED, FORBIDDEN and LICENSE_ACCESS_LIMITED from
         * toErrorCode, and the strings "401" and "403" from parseErrorCode.
         */
        fun isAccessError(errorCode: ErrorCode): Boolean {
            return errorCode == ErrorCode.PERMISSION_DENIED || errorCode == ErrorCode.FORBIDDEN_MOBILE_ACCESS
        }

        /** An exception's message as an UNKNOWN_ERROR (a null message reads as empty). */
        fun fromMessage(message: String?): ErrorResponse {
            return ErrorResponse(ErrorCode.UNKNOWN_ERROR, message ?: "")
        }

        /**
         * The result has an empty message and statusCode 0, unlike the exception constructor,
         * which also carries the message and status.
         */
        fun fromDeskCode(deskErrorCode: ZDeskErrorCode): ErrorResponse {
            return ErrorResponse(toErrorCode(deskErrorCode))
        }

        /**
         * A null or unlisted string gives UNSUCCESSFUL_SERVER_RESPONSE. For example, "404" gives
         * NOT_FOUND.
         */
        fun fromServerCode(code: String?): ErrorResponse {
            return ErrorResponse(parseErrorCode(code))
        }


        /**
         * Several desk codes fold into one ErrorCode, so the original desk code cannot be
         * recovered from the result. Any desk code not listed falls to
         * UNSUCCESSFUL_SERVER_RESPONSE.
         */
        private fun toErrorCode(code: ZDeskErrorCode): ErrorCode {
            return when (code) {
                ZDeskErrorCode.UNAUTHORIZED -> ErrorCode.PERMISSION_DENIED
                ZDeskErrorCode.FORBIDDEN,
                ZDeskErrorCode.LICENSE_ACCESS_LIMITED -> ErrorCode.PERMISSION_DENIED

                ZDeskErrorCode.URL_NOT_FOUND -> ErrorCode.NOT_FOUND
                // INTERNAL_SERVER_ERROR and INTERNAL_ERROR both end up as INTERNAL_ERROR.
                ZDeskErrorCode.INTERNAL_SERVER_ERROR -> ErrorCode.INTERNAL_ERROR


                ZDeskErrorCode.INVALID_DATA-> ErrorCode.INVALID_DATA

                //ai
                ZDeskErrorCode.UNPROCESSABLE_ENTITY -> ErrorCode.UNPROCESSABLE_ENTITY
                ZDeskErrorCode.ZIA_POWERED_BY_CHATGPT_DISABLED -> ErrorCode.ZIA_POWERED_BY_CHATGPT_DISABLED
                ZDeskErrorCode.ACCESS_DENIED -> ErrorCode.ACCESS_DENIED
                ZDeskErrorCode.TICKET_SUMMARY_DISABLED -> ErrorCode.TICKET_SUMMARY_DISABLED
                ZDeskErrorCode.API_KEY_NOT_FOUND -> ErrorCode.API_KEY_NOT_FOUND
                ZDeskErrorCode.INTERNAL_ERROR -> ErrorCode.INTERNAL_ERROR
                ZDeskErrorCode.CONTENT_TOO_LARGE -> ErrorCode.CONTENT_TOO_LARGE
                ZDeskErrorCode.MORE_THEN_MAX_LENGTH -> ErrorCode.MORE_THEN_MAX_LENGTH
                ZDeskErrorCode.DOES_NOT_MEET_WORD_LIMIT -> ErrorCode.DOES_NOT_MEET_WORD_LIMIT
                ZDeskErrorCode.LANGUAGE_NOT_SUPPORTED -> ErrorCode.LANGUAGE_NOT_SUPPORTED
                ZDeskErrorCode.PLATFORM_AI_ERROR -> ErrorCode.PLATFORM_AI_ERROR
                ZDeskErrorCode.AI_ERROR -> ErrorCode.AI_ERROR
                ZDeskErrorCode.ZOHO_AI_ERROR -> ErrorCode.ZOHO_AI_ERROR
                ZDeskErrorCode.INVALID_CONTENT -> ErrorCode.INVALID_CONTENT
                ZDeskErrorCode.REPLY_ASSISTANCE_DISABLED -> ErrorCode.REPLY_ASSISTANCE_DISABLED
                ZDeskErrorCode.ANSWER_BOT_IS_NOT_TRAINED -> ErrorCode.ANSWER_BOT_IS_NOT_TRAINED
                ZDeskErrorCode.ANSWER_BOT_IS_NOT_CREATED -> ErrorCode.ANSWER_BOT_IS_NOT_CREATED
                ZDeskErrorCode.KB_CONTENT_EMPTY -> ErrorCode.KB_CONTENT_EMPTY
                ZDeskErrorCode.WRITING_ASSISTANCE_DISABLED -> ErrorCode.WRITING_ASSISTANCE_DISABLED
                ZDeskErrorCode.TICKET_MOOD_DISABLED -> ErrorCode.TICKET_MOOD_DISABLED
                ZDeskErrorCode.NO_RESPONSE_FROM_ZIA_AI -> ErrorCode.NO_RESPONSE_FROM_ZIA_AI
                ZDeskErrorCode.NO_CONVERSATION_AVAILABLE -> ErrorCode.NO_CONVERSATION_AVAILABLE

                // Because of this mapping, isAccessError is true for USER_NOT_IN_ORG as well.
                ZDeskErrorCode.USER_NOT_IN_ORG,
                ZDeskErrorCode.FORBIDDEN_MOBILE_ACCESS -> ErrorCode.FORBIDDEN_MOBILE_ACCESS
                else -> ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE
            }
        }

        /**
         * Only PERMISSION_DENIED and NOT_FOUND get their own status. Every other code, including
         * FORBIDDEN_MOBILE_ACCESS (which isAccessError treats as an access error), yields 500.
         */
        fun toHttpStatus(errorResponse: ErrorResponse): Int {
            return when (errorResponse.errorCode) {
                ErrorCode.PERMISSION_DENIED -> 403
                ErrorCode.NOT_FOUND -> 404
                ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE,
                -> 500
                else -> 500
            }
        }

        /**
         * Matches are exact and case-sensitive. "NO_RESPONSE_FROM_ZIA_GENAI" is the one server
         * string that differs from its enum name, mapping to NO_RESPONSE_FROM_ZIA_AI. Codes with
         * no branch here, such as "RECORD_DELETED", and lowercase spellings fall to
         * UNSUCCESSFUL_SERVER_RESPONSE.
         */
        fun parseErrorCode(code: String?): ErrorCode {
            return when (code) {
                "ACCESS_DENIED" -> ErrorCode.ACCESS_DENIED
                "ANSWER_BOT_IS_NOT_CREATED" -> ErrorCode.ANSWER_BOT_IS_NOT_CREATED
                "ANSWER_BOT_IS_NOT_TRAINED" -> ErrorCode.ANSWER_BOT_IS_NOT_TRAINED
                "API_KEY_NOT_FOUND" -> ErrorCode.API_KEY_NOT_FOUND
                "CONTENT_TOO_LARGE" -> ErrorCode.CONTENT_TOO_LARGE
                "DOES_NOT_MEET_WORD_LIMIT" -> ErrorCode.DOES_NOT_MEET_WORD_LIMIT
                "KB_CONTENT_EMPTY" -> ErrorCode.KB_CONTENT_EMPTY
                "INVALID_CONTENT" -> ErrorCode.INVALID_CONTENT
                "FORBIDDEN_MOBILE_ACCESS" -> ErrorCode.FORBIDDEN_MOBILE_ACCESS
                "INVALID_DATA" -> ErrorCode.INVALID_DATA
                "MORE_THEN_MAX_LENGTH" -> ErrorCode.MORE_THEN_MAX_LENGTH
                "INTERNAL_ERROR" -> ErrorCode.INTERNAL_ERROR
                "NO_RESPONSE_FROM_ZIA_GENAI" -> ErrorCode.NO_RESPONSE_FROM_ZIA_AI
                "PLATFORM_AI_ERROR" -> ErrorCode.PLATFORM_AI_ERROR
                "ZOHO_AI_ERROR" -> ErrorCode.ZOHO_AI_ERROR
                "LANGUAGE_NOT_SUPPORTED" -> ErrorCode.LANGUAGE_NOT_SUPPORTED
                "AI_ERROR" -> ErrorCode.AI_ERROR
                "TICKET_MOOD_DISABLED" -> ErrorCode.TICKET_MOOD_DISABLED
                "TICKET_SUMMARY_DISABLED" -> ErrorCode.TICKET_SUMMARY_DISABLED
                "REPLY_ASSISTANCE_DISABLED" -> ErrorCode.REPLY_ASSISTANCE_DISABLED
                "WRITING_ASSISTANCE_DISABLED" -> ErrorCode.WRITING_ASSISTANCE_DISABLED
                "ZIA_POWERED_BY_CHATGPT_DISABLED" -> ErrorCode.ZIA_POWERED_BY_CHATGPT_DISABLED
                "NO_CONVERSATION_AVAILABLE" -> ErrorCode.NO_CONVERSATION_AVAILABLE

                "401", "403" -> ErrorCode.PERMISSION_DENIED
                "404" -> ErrorCode.NOT_FOUND
                else -> ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE
            }
        }
    }
}
