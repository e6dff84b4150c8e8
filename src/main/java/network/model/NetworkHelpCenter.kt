/*
 * Describes one help center as kotlinx.serialization decodes it. No property has a default or is
 * nullable, so every key must be present with a non-null value.
 */
package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkHelpCenter")
data class NetworkHelpCenter(
    val id: Long,
    val name: String,
    val logoUrl: String,
    val primaryLocale: String,
    val status: String,
    val isDefault: Boolean,
    val isMultilingualEnabled: Boolean,
    val url: String,
    val locales: List<String>,
    val helpCenterLocales: List<HelpCenterLocale>,
    val departmentIds: List<Long>
)
