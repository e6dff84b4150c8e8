/*
 * Serializable per-locale category record with id, permalink, name and a nullable description.
 */
package network.model

import kotlinx.serialization.Serializable

@Serializable
public data class CategoryTranslation(
    public val id: Long,
    public val permalink: String,
    public val locale: String,
    public val description: String?,
    public val name: String,
)
