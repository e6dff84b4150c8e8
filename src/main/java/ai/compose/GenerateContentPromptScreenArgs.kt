/*
 * A serializable navigation destination object with no arguments; its @SerialName fixes its
 * serialized name.
 */
package ai.compose

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.support.ai.view.GenerateContentPromptScreenArgs")
object GenerateContentPromptScreenArgs
