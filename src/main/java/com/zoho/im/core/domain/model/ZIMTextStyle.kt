/*
 * Picks a text role, title, subtitle or description, serialized by constant name.
 */
package com.zoho.im.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class ZIMTextStyle {
    TITLE,
    SUB_TITLE,
    DESCRIPTION,
}
