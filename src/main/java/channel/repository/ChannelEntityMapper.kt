/*
 * Converts a stored Channel row into a ZIMChannel. Each flag stored as a Long becomes a Boolean
 * that is true only for 1L, and the integration service is decoded from its JSON text with the
 * shared HttpClientFactory.json instance.
 */
package channel.repository

import app.agent.photo.HttpClientFactory
import app.session3.Channel
import zim.model.ZIMChannel
import zim.model.ZIMIntegrationService

fun Channel.toChannel(): ZIMChannel {
    val channelEntity = this
    // A flag holding any value other than 1L, such as 2L, reads as false. Integration text that
    // does not match ZIMIntegrationService makes decodeFromString throw to the caller.
    return ZIMChannel(
        channelId = channelEntity.id,
        name = channelEntity.name,
        isActive = channelEntity.isActive == 1L,
        kind = channelEntity.kind,
        isAuthorizationPending = channelEntity.isAuthorizationPending == 1L,
        authenticationUrl = channelEntity.authenticationUrl,
        logoUrl = channelEntity.logoURL,
        createdTime = channelEntity.createdTime,
        createdBy = channelEntity.createdBy,
        isStorageEnabled = channelEntity.isStorageEnabled == 1L,
        accountName = channelEntity.accountName,
        isOwner = channelEntity.isOwner == 1L,
        integrationService = HttpClientFactory.json.decodeFromString(
            ZIMIntegrationService.serializer(),
            channelEntity.integrationService
        ),
        isSubscribed = channelEntity.isSubscribed == 1L,
        isSandBox = channelEntity.isSandBox == 1L
    )
}
