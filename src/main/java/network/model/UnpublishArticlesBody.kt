/*
 * Serializable payload holding a list of string ids and one field name/value pair.
 */
package network.model

import kotlinx.serialization.Serializable

@Serializable
public data class UnpublishArticlesBody(
    public val fieldName: String,
    public val fieldValue: String,
    public val ids: List<String>
)
