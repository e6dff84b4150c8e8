/*
 * One result entry: a success flag, a Long id, and an errors object that can be null and is kept
 * as raw JSON.
 */
package network.model

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.Serializable

@Serializable
data class UpdateManyResultItem(val success: Boolean, val id: Long, val errors: JsonObject?)
