/*
 * Carries a canned header's optional message, its required type and an optional attachment as one
 * serializable value.
 */
package zim.model

import com.zoho.im.core.domain.model.ZIMCannedHeaderType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMCannedHeader")
data class CannedHeader(
    val message: String?,
    val type: ZIMCannedHeaderType,
    val attachment: ZIMCannedAttachment?
) {
    /**
     * Replaces the generated text so that printed output names the type ZIMCannedHeader rather
     * than CannedHeader.
     */
    override fun toString(): String =
        "ZIMCannedHeader(message=$message, type=$type, attachment=$attachment)"
}
