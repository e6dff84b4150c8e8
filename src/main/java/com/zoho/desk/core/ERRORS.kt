/*
 * Internal error kinds, each carrying a fixed integer index.
 */
package com.zoho.desk.core

internal enum class ERRORS(val index: Int) {
    NETWORK_ERROR(100),
    NOT_ACCESSIBLE(101),
    INVALID_PORTAL(102),
    INVALID_PARAM(103),
    INVALID_URL(104),
    UNKNOWN_ERROR(105),
    /**
     * Index values don't follow declaration order, so ordinal and index differ.
     */
    NO_CONTENT(204),
    TRIAL_EXPIRED(106),
    NO_PROFILE_PERMISSION(99),
    INVALID_OAUTH_TOKEN(401)
}
