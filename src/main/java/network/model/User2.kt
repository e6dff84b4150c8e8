package network.model

import kotlinx.serialization.Serializable

/**
 * The user of a history event or a feedback resolution: the id, the name and an optional photo URL.
 */
@Serializable
data class User2(
    val id: Long,
    val name: String,
    val photoUrl: String? = null
)
