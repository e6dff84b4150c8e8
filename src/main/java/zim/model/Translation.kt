/*
 * Serializable per-language text of a canned reply, with optional template items.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMTranslation")
data class Translation(
    val language: String,
    val message: String,
    val displayMessage: String,
    val templateItems: CannedTemplateItems? = null
) {
    /**
     * Printed under the last segment of the serial name rather than the Kotlin class name.
     */
    override fun toString(): String =
        "ZIMTranslation(language=$language, message=$message, displayMessage=$displayMessage, templateItems=$templateItems)"
}
