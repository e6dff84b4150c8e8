/*
 * Pairs an action name with the user who performed it, for kotlinx.serialization.
 */
package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkInteractedUserWithAction")
data class NetworkInteractedUserWithAction(
    val action: String,
    val user: NetworkInteractedUser,
)
