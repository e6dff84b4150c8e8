/*
 * Serializable wrapper encoding a list of strings under one action field.
 */
package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkResetMetricsBody")
data class NetworkResetMetricsBody(
    val action: List<String>,
)
