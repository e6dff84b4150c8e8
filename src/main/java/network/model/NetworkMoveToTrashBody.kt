/*
 * Serializable wrapper encoding a list of id strings under one ids field.
 */
package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkMoveToTrashBody")
data class NetworkMoveToTrashBody(
    val ids: List<String>,
)
