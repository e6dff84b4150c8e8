/*
 * Serializable value pairing a button message with an optional action and a ZIMCannedButtonType.
 */
package zim.model

import com.zoho.im.core.domain.model.ZIMCannedButtonType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serialized and printed under the domain model's name.
@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMCannedButton")
data class CannedButton(
    val message: String,
    val action: String?,
    val type: ZIMCannedButtonType,
) {
    /**
     * A null action prints as the literal text null, e.g. action=null.
     */
    override fun toString(): String =
        "ZIMCannedButton(message=" + message + ", action=" + action + ", type=" + type + ")"

    companion object
}
