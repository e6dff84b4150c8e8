package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An IM channel (a connected messaging integration) as the IM service gives it and the app stores it. */
@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMChannel")
data class ZIMChannel(
    val channelId: String,
    val name: String,
    val isActive: Boolean,
    val kind: String,
    val isAuthorizationPending: Boolean = false,
    val authenticationUrl: String? = null,
    val logoUrl: String? = null,
    val createdTime: String,
    val createdBy: String,
    val isStorageEnabled: Boolean = false,
    val accountName: String? = null,
    val isOwner: Boolean = false,
    val integrationService: ZIMIntegrationService,
    val isSubscribed: Boolean = false,
    val isSandBox: Boolean = false
)
