/*
 * Message text with its language and optional template items, which decode as null when missing.
 */
package alnotor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.sdk.ui.alnotor.IMTranslation")
data class Translation(
    val language : String,
    val message : String,
    val templateItems : CannedTemplateItems? = null,
) : java.io.Serializable
