/*
 * Models one category as a recursive tree: each node lists its children as full categories, while
 * translations stay raw, undecoded JSON.
 */
package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkCategory")
data class NetworkCategory(
    val id: Long,
    val name: String,
    val description: String?,
    val parentCategoryId: Long?,
    val rootCategoryId: Long,
    val allArticlesCount: Long,
    val publicArticlesCount: Long,
    val locale: String,
    val level: Long,
    val order: Long,
    val translations: kotlinx.serialization.json.JsonArray?,
    val children: List<NetworkCategory>,
) {

    /**
     * Empty companion, kept so extension functions can target NetworkCategory.Companion.
     */
    companion object
}
