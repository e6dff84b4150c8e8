/*
 * A canned template's optional buttons, footer and header; each decodes as null when the input
 * lacks it.
 */
package alnotor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.sdk.ui.alnotor.IMCannedTemplateItems")
data class CannedTemplateItems(
    val buttons : Array<CannedButton>? = null,
    val footer : CannedFooter? = null,
    val header : CannedHeader? = null,
) : java.io.Serializable
