/*
 * Describes a target in which only type is required and every other field defaults to null.
 */
package app.im.model

data class IMTarget(
        val id: String? = null, val type: String, val deskActorId: String? = null,
        val name: String? = null, val email: String? = null, val photoURL: String? = null
)
