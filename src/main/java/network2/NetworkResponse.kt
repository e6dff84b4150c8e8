/*
 * Wraps a list of items of type T under data, with a fixed serial name.
 */
package network2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.network.models.NetworkResponse")
data class NetworkResponse<T>(val data: List<T>)
