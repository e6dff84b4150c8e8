package com.zoho.desk.provider.exceptions

/**
 * Top-level vals, so callers use them without a class prefix.
 */
val CALL_FAILED = "call failed"

val UNKNOWN_ERROR = "unknown error"

//Invalid URL
val INVALID_URL = "invalid url"

//org id invalid
val INVALID_ORG_ID = "the org id passed is not valid"
//invalid portal
val INVALID_PORTAL = "invalid portal"

//invalid auth token
val INVALID_OAUTH_TOKEN = "invalid authorization token"

val ACCESS_FORBIDDEN = "access forbidden for the request"

/**
 * Starts with "is", so it reads as the end of a sentence whose subject comes first.
 */
val NOT_ACCESSIBLE = "is not accessible"

//invalid param
val INVALID_PARAM = "invalid value For query param"
//invalid  Auth token
val OAUTH_TOKEN_INVALID = "The OAuth Token you provided is invalid."
//No profile permission
val NO_PROFILE_PERMISSION = "You Have No Permission to Perform this Action"

//Your trial has expired
val TRIAL_EXPIRED = "Your trial has expired"
