/*
 * Picks a list or carousel layout, serialized as lowercase "list" or "carousel".
 */
package com.zoho.im.core.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ZIMLayoutArrangement {
    @SerialName("list")
    LIST,

    @SerialName("carousel")
    CAROUSEL,
}
