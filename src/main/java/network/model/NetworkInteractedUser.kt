/*
 * Serializable user record with an explicit serial name, in which only firstName, photoURL and
 * webUrl may be null.
 */
package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkInteractedUser")
data class NetworkInteractedUser(
        val id: Long,
        val firstName: String?,
        val lastName: String,
        val photoURL: String?,
        val webUrl: String?,
        val emailId: String,
        val type: String
)
