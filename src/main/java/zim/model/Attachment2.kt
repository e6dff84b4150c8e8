/*
 * Holds one attachment's details as immutable, serializable string fields.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMAttachment")
data class Attachment2(
    val id: String,
    val name: String,
    val size: String,
    val type: String,
    val createdTime: String,
    val url: String,
    val kind: String
) {
    /**
     * Replaces the data-class default so logs show the serial-name label instead of Attachment2.
     */
    override fun toString(): String =
        "ZIMAttachment(id=$id, name=$name, size=$size, type=$type, createdTime=$createdTime, url=$url, kind=$kind)"
}
