/*
 * Groups a canned template's optional buttons, footer and header; each defaults to null, so
 * missing keys decode as null.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMCannedTemplateItems")
data class CannedTemplateItems(
    val buttons: Array<CannedButton>? = null,
    val footer: CannedFooter? = null,
    val header: CannedHeader? = null,
) {
    /**
     * contentToString prints each button instead of the array's identity, and a null array prints
     * as null.
     */
    override fun toString(): String =
        "ZIMCannedTemplateItems(buttons=" + buttons.contentToString() + ", footer=" + footer + ", header=" + header + ")"
}
