/*
 * Holds a card's optional action, text, layout source and value, each defaulting to null when
 * absent from serialized input.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMCardData")
data class CardData (
    val action: String? = null,
    val text: String? = null,
    val source: LayoutSource? = null,
    val value: String? = null,
) {
    /**
     * String concatenation prints any null field as the text null.
     */
    override fun toString(): String =
        "ZIMCardData(action=" + action + ", text=" + text + ", source=" + source + ", value=" + value + ")"
}
