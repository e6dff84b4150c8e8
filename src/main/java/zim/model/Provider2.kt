/*
 * Pairs a provider name with its domain in a serializable record whose string form uses its
 * serial-name label.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMProvider")
data class Provider2(
    val name: String,
    val domain: String
) {
    override fun toString(): String = "ZIMProvider(name=$name, domain=$domain)"
}
