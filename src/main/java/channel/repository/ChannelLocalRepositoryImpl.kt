/*
 * Keeps channels in a local database through the queries object of WafDatabase. Construction
 * creates the channels table. Saves write each channel through insertChannel inside one
 * transaction. Reads run select queries and map every row back with toChannel. insertChannel
 * stores each Boolean as 1L or 0L and the integration service as JSON text, which is the inverse
 * of what toChannel reads.
 */
package channel.repository

import app.agent.photo.CommonUtils
import app.agent.photo.HttpClientFactory
import app.agent.photo.WafDatabase
import app.session3.BotDao
import com.zoho.im.core.ZIMChannelFilter
import kotlinx.coroutines.runBlocking
import zim.model.ZIMChannel
import zim.model.ZIMIntegrationService

class ChannelLocalRepositoryImpl(
    dataBase: WafDatabase
) : ChatRepository {

    /**
     * Returns null when no row has this id. SQLDelight's executeAsOneOrNull throws if more than
     * one row matches.
     */
    override suspend fun getChannel(channelId: String): ZIMChannel? {
        return channelDao.selectChannel(channelId).executeAsOneOrNull()?.let { entity ->
            entity.toChannel()
        }
    }

    private val channelDao: BotDao = dataBase.queries
    private val database = dataBase

    /**
     * Runs after channelDao is assigned above, because property initializers and init blocks run
     * in declaration order.
     */
    init {
        channelDao.createChannelsTable()
    }

    override suspend fun saveChannels(channels: List<ZIMChannel>) {
        // The transaction groups every insert of the batch. runBlocking is needed because
        // insertChannel is a suspend function, while the transaction body is a plain lambda.
        database.transaction {
            channels.forEach { channel ->
                runBlocking {
                    insertChannel(channel)
                }
            }
        }
    }

    override suspend fun fetchAllChannels() {
        // Deletes every stored channel row and returns nothing.
        channelDao.deleteAllChannels()
    }

    override suspend fun searchChannels(
        filter: ZIMChannelFilter,
        channels: List<String>?
    ): List<ZIMChannel> {
        // The id filter is applied only when an id list is given
        val isIdListExist = channels != null
        // Traced arguments: channels = null passes (true, []), while listOf("a") passes (false,
        // ["a"]). The same pair goes to both queries.
        return (when (filter) {
            ZIMChannelFilter.ALL -> channelDao.selectAllChannels(
                !isIdListExist,
                (channels ?: emptyList()).toMutableList()
            ).executeAsList()

            ZIMChannelFilter.ONLY_ACTIVE -> channelDao.selectActiveChannels(
                !isIdListExist,
                (channels ?: emptyList()).toMutableList()
            ).executeAsList()
        }).map { channelEntity ->
            channelEntity.toChannel()
        }
    }

    suspend fun insertChannel(channel: ZIMChannel) {
        val integrationService = HttpClientFactory.json.encodeToString(
            ZIMIntegrationService.serializer(),
            channel.integrationService
        )
        // A null logoUrl is stored as an empty string, so toChannel later reads it back as that
        // string rather than null.
        channelDao.insertChannel(
            id = channel.channelId,
            integrationService = integrationService,

            name = channel.name,
            isActive = if (channel.isActive) 1L else 0L,
            isStorageEnabled = if (channel.isStorageEnabled) 1L else 0L,
            createdTime = channel.createdTime,
            authenticationURL = channel.authenticationUrl,
            isAuthorizationPending = if (channel.isAuthorizationPending) 1L else 0L,
            accountName = channel.accountName,
            isSubscribed = if (channel.isSubscribed) 1L else 0L,
            logoURL = channel.logoUrl ?: "",
            createdBy = channel.createdBy,
            isOwner = if (channel.isOwner) 1L else 0L,
            kind = channel.kind,
            isSandBox = if (channel.isSandBox) 1L else 0L
        )
    }
}
