/*
 * Carries the ids of a submission.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing ids field decodes as null.
 */
@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMSubmitData")
data class ZIMSubmitData(
    val ids: Array<String>? = null
)
