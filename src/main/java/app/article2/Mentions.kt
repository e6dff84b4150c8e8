/*
 * Groups mentioned users and mentioned groups as two lists, serialized under a fixed serial name.
 */
package app.article2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.domain.model.Mentions")
data class Mentions(
    val users: List<MentionedUser>,
    val groups: List<MentionedGroup>
)
