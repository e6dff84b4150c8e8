/*
 * Defines a serializable value for one mentioned user, with profile fields and an offSet and
 * length pair.
 */
package app.article2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only roleName has a default, so only it may be missing from decoded input.
 */
@Serializable
@SerialName("com.zoho.desk.domain.model.MentionedUser")
data class MentionedUser(
    val id: Long,
    val name: String,
    val kbRole: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val photoURL: String?,
    val roleName: String? = null,
    val label: UserLabel?,
    val webUrl: String,
    val type: String,
    val offSet: Int,
    val length: Int,
    val zuid: Long?,
)
