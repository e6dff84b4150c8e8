/*
 * Footer data pairing a nullable message with a required IMCannedHeaderType, usable with both
 * kotlinx.serialization and Java serialization.
 */
package alnotor

import java.io.Serializable
import com.zoho.im.sdk.ui.alnotor.IMCannedHeaderType

@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName("com.zoho.im.sdk.ui.alnotor.IMCannedFooter")
data class CannedFooter(
    val message: String?,
    val type: IMCannedHeaderType
) : Serializable {
    override fun toString(): String = "IMCannedFooter(message=$message, type=$type)"
}
