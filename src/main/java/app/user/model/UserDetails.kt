/*
 * Holds user, organisation and department details; zuid and deptName are never null.
 */
package app.user.model

data class UserDetails(
    val fullName: String?,
    val photoUrl: String?,
    val zuid: String,
    val email: String?,
    val orgId: Long?,
    val orgName: String?,
    val deptId: Long?,
    val deptName: String,
)
