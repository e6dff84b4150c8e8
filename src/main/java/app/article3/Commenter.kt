/*
 * Parcelable user record where id, name, webUrl and type are required and the remaining profile
 * fields may be null.
 */
package app.article3

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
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
) : Parcelable
