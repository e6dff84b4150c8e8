/*
 * Attachment metadata held as nullable strings, usable with both kotlinx.serialization and Java
 * serialization; every property defaults to null, so kotlinx decoding accepts input that omits any
 * field.
 */
package alnotor

import java.io.Serializable

@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName("com.zoho.im.sdk.ui.alnotor.IMCannedAttachment")
data class CannedAttachment(
    val id: String? = null,
    val name: String? = null,
    /**
     * File Type
     */
    val type: String? = null,
    /**
     * Attachment Size
     */
    val size: String? = null,
    /**
     * URL of the attachment
     */
    val url: String? = null,
    val uuid: String? = null
) : Serializable {
    /**
     * Uses the IMCannedAttachment label from the serial name rather than the Kotlin class name.
     */
    override fun toString(): String =
        "IMCannedAttachment(id=$id, name=$name, type=$type, size=$size, url=$url, uuid=$uuid)"
}
