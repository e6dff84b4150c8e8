/*
 * Name–value pair whose value may be null but, having no default, must appear in decoded input.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMMeta")
data class ZIMMeta(
    val name: String,
    val value: String?,
)
