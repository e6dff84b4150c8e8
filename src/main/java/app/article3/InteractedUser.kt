/*
 * Non-null user profile entry that joins the InteractedUserBase hierarchy by overriding id.
 */
package app.article3

data class InteractedUser(
    override val id: Long,
    val firstName: String,
    val lastName: String,
    val photoURL: String,
    val emailId: String,
    val type: String,
    val webUrl: String
) : InteractedUserBase()
