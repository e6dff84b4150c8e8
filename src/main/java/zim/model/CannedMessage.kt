/*
 * Serializable model of a canned reply with optional per-language translations and metadata,
 * printed with array contents shown.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin class name, identifies this type in serialized output, so
 * renaming the class keeps the format.
 */
@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMZensaRio")
data class CannedMessage(
    val id: String,
    val title: String,
    val displayMessage: String?,
    val message: String?,
    val translations: Array<Translation>?,
    val tags: String,
    val createdBy: String? = null,
    val type: String,
    val modifiedTime: String,
    val isPrivate: Boolean = false,
    val meta: Array<ZIMMeta>? = null,
    val kind: String = "single.zensaRio",
    val primaryLanguage: String,
) {
    /**
     * Arrays are printed with contentToString, which lists their elements and gives "null" for a
     * null array, instead of the array's identity hash.
     */
    override fun toString(): String =
        "ZIMZensaRio(id=$id, title=$title, displayMessage=$displayMessage, message=$message" +
            ", translations=${translations.contentToString()}, tags=$tags, createdBy=$createdBy, type=$type" +
            ", modifiedTime=$modifiedTime, isPrivate=$isPrivate, meta=${meta.contentToString()}, kind=$kind" +
            ", primaryLanguage=$primaryLanguage)"
}
