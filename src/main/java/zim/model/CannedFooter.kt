/*
 * Serializable value for a footer: optional message text plus a ZIMCannedHeaderType.
 */
package zim.model

import com.zoho.im.core.domain.model.ZIMCannedHeaderType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serialized and printed under the domain model's name.
@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMCannedFooter")
data class CannedFooter(
    val message: String?,
    val type: ZIMCannedHeaderType,
) {
    /**
     * A missing message prints as message=null rather than being left out.
     */
    override fun toString(): String =
        "ZIMCannedFooter(message=" + message + ", type=" + type + ")"

    companion object
}
