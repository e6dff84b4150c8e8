/*
 * Kinds of external identifier a user can be known by.
 */
package com.zoho.im.sdk.core.domain

enum class IMExtIdType {
    UUID, PHONE_NUMBER, USERNAME, EMAIL, UNKNOWN
}
