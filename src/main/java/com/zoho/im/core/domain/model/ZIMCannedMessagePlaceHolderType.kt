package com.zoho.im.core.domain.model

enum class ZIMCannedMessagePlaceHolderType(private val typeDescription: String) {
    // Placeholder parameter types of a canned message
    BODY_PARAMS("bodyParams"),
    URL_PARAMS("urlParams"),
    OTP_PARAMS("otpParams"),
    HEADER_PARAMS("headerParams"),
    /**
     * Unknown is mixed case, so valueOf needs "Unknown", not "UNKNOWN".
     */
    Unknown(typeDescription = "unknown")
    ;
    companion object
}
