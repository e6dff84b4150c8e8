/*
 * Holds a name and a domain as two required, non-null strings for serialization.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.core.domain.model.Provider")
data class Provider(
    val name: String,
    val domain: String
)
