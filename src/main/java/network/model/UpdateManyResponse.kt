/*
 * Serializable response decoding a list of result items from the JSON field results.
 */
package network.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateManyResponse(val results: List<UpdateManyResultItem>)
