/*
 * Serializable record pairing offSet and length with a header id and value.
 */
package app.article2

import kotlinx.serialization.Serializable

@Serializable
data class Hashtags(
    val offSet: Int,
    val length: Int,
    val headerId: String,
    val headerValue: String
)
