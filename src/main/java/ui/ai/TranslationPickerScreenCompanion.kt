/*
 * A serializable singleton with no members, identified by its fixed serial name when encoded.
 */
package ui.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.sdk.ui.ai.TranslationPickerScreen")
object TranslationPickerScreenCompanion
