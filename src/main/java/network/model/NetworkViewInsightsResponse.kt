/*
 * Wraps an integer code, a name and an optional insight body for kotlinx serialization under a
 * fixed serial name.
 */
package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkViewInsightsResponse")
data class NetworkViewInsightsResponse(
    val code: Int,
    val name: String,
    val body: InsightBody?,
) {

    companion object
}
