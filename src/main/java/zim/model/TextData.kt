/*
 * Pairs optional text with an optional style in a serializable value; both default to null, so
 * TextData() builds an empty one.
 */
package zim.model

import com.zoho.im.core.domain.model.ZIMTextStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMTextData")
data class TextData(
    val style: ZIMTextStyle? = null,
    val text: String? = null
) {
    override fun toString(): String = "ZIMTextData(style=$style, text=$text)"
}
