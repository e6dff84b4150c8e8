/*
 * Optional source and content details; every property defaults to null, so decoding accepts any
 * subset of fields.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMMetaData")
data class ZIMMetaData(
    val sourceUrl: String? = null,
    val sourceId: String? = null,
    val ctwaClid: String? = null,
    val sourceType: String? = null,
    val body: String? = null,
    val headLine: String? = null,
)
