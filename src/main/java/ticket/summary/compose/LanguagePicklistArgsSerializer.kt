/*
 * @SerialName fixes this argument-free object's serialized name, so it stays the same if the
 * object is moved or renamed.
 */
package ticket.summary.compose

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.support.ai.view.composable.LanguagePicklistArgs")
object LanguagePicklistArgs
