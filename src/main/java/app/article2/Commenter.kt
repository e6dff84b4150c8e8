/*
 * Serializable user record that includes a UserLabel; its nullable fields accept null, while id,
 * name, webUrl and type must always hold values.
 */
package app.article2

import kotlinx.serialization.Serializable

@Serializable
data class Commenter(
    val id: Long,
    val kbRole: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val photoURL: String?,
    val roleName: String?,
    val label: UserLabel?,
    val name: String,
    val webUrl: String,
    val type: String
)
