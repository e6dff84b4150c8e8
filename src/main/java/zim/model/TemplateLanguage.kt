/*
 * Serializable value pairing a language code with its language text; both fields are required and
 * non-null.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serialized and printed under the domain model's name.
@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMTemplateLanguage")
data class TemplateLanguage(
    val code: String,
    val language: String,
) {
    /**
     * For code en and language English this gives ZIMTemplateLanguage(code=en, language=English).
     */
    override fun toString(): String =
        "ZIMTemplateLanguage(code=" + code + ", language=" + language + ")"

    companion object
}
