/*
 * Button data usable with kotlinx.serialization and Java serialization; only type has a default,
 * UNKNOWN, so message and action must be passed when constructing.
 */
package alnotor

import java.io.Serializable
import com.zoho.im.sdk.ui.alnotor.IMCannedButtonType

@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName("com.zoho.im.sdk.ui.alnotor.IMCannedButton")
data class CannedButton(
    val message: String?,
    val action: String?,
    val type: IMCannedButtonType = IMCannedButtonType.UNKNOWN
) : Serializable {
    override fun toString(): String = "IMCannedButton(message=$message, action=$action, type=$type)"
}
