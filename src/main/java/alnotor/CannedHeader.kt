/*
 * A canned message's header: optional text, its type and optional attachment, serializable through
 * kotlinx and Java alike.
 */
package alnotor

import com.zoho.im.sdk.ui.alnotor.IMCannedHeaderType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.sdk.ui.alnotor.IMCannedHeader")
data class CannedHeader(
    val message : String?,
    val type : IMCannedHeaderType,
    val attachment : CannedAttachment?,
) : java.io.Serializable
