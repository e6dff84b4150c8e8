/*
 * Immutable record of an integration service, encoded and decoded by kotlinx.serialization under
 * the serial name integrationService.
 */
package zim.model

import com.zoho.im.core.domain.model.ZIMIntegrationServiceId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id has a default, so decoding fails when any other property is absent.
 */
@Serializable
@SerialName("integrationService")
data class ZIMIntegrationService(
    val logoURL: String,
    val channelAlias: String,
    val domain : String,
    val provider : Provider,
    val label : String,
    val id : ZIMIntegrationServiceId = ZIMIntegrationServiceId.UNKNOWN,
    val kind : String,
){
    companion object{}
}
