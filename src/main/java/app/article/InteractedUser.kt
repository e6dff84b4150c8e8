/*
 * Holds one user's interaction with an article in an organization, with the user's identity
 * fields, the action details and a web URL.
 */
package app.article

data class InteractedUser(
    public val orgId: Long,
    public val articleId: Long,
    public val locale: String,
    public val action: String,
    public val actionSource: String,
    public val userType: String,
    public val userId: Long,
    public val firstName: String?,
    public val lastName: String?,
    public val photoURL: String?,
    public val email: String?,
    public val type: String,
    public val webUrl: String,
)
