/*
 * Button actions, serialized by kotlinx under each constant's own name.
 */
package com.zoho.im.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class ZIMButtonAction {
    REPLY,
    SELECT,
    REDIRECT,
    SKIP,
    FETCH,
    PHONE_NUMBER
}
