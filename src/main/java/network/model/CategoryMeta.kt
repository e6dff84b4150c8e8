/*
 * Serializable record pairing a category's name and numeric id with a locale.
 */
package network.model

import kotlinx.serialization.Serializable

@Serializable
public data class CategoryMeta(
  public val name: String,
  public val id: Long,
  public val locale: String,
)
