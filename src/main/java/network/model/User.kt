/*
 * Describes a user record. Only zuid and status default to null, so decoding still succeeds when
 * those keys are absent.
 */
package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.data.network.model.User")
data class User(
    val id: Long,
    val name: String,
    val zuid: Long? = null,
    val status: String? = null,
    val photoURL: String
)
