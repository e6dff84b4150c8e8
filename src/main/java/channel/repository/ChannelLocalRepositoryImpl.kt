package channel.repository

import app.agent.photo.CommonUtils
import app.agent.photo.HttpClientFactory as JsonCodec
import app.agent.photo.WafDatabase
import app.session3.BotDao
import com.zoho.im.core.ZIMChannelFilter
import kotlinx.coroutines.launch
import zim.model.ZIMChannel
import zim.model.ZIMIntegrationService

class ChannelLocalRepositoryImpl(
    dataBase: WafDatabase
) : ChatRepository {

    override suspend fun getChannel(channelId: String): ZIMChannel? {
        // Returns null when no row has this id.
        return channelDao.findById(channelId).executeAsOneOrNull()?.let { entity ->
            entity.toChannel()
        }
    }

    private val channelDao: BotDao = dataBase.queries
    private val database = dataBase

    init {
        // The table is created once per instance, before any query in this class runs.
        channelDao.createTable()
    }

    override suspend fun saveChannels(channels: List<ZIMChannel>) {
        database.transaction {
            channels.forEach { channel ->
                CommonUtils.scope.launch {
                    insertChannel(channel)
                }
            }
        }
    }

    override suspend fun fetchAllChannels() {
        // This clears every stored channel. It reads nothing back and returns no rows.
        channelDao.deleteAll()
    }

    override suspend fun searchChannels(
        filter: ZIMChannelFilter,
        channels: List<String>?
    ): List<ZIMChannel> {
        // The id filter is applied only when an id list is given
        val isIdListExist = channels != null
        return (when (filter) {
            ZIMChannelFilter.ALL -> channelDao.searchAll(
                isIdListExist,
                channels ?: emptyList()
            ).executeAsList()

            ZIMChannelFilter.ONLY_ACTIVE -> channelDao.searchActive(
                isIdListExist,
                channels ?: emptyList()
            ).executeAsList()
        }).map { channelEntity ->
            channelEntity.toChannel()
        }
    }

    /**
     * Flags are stored as 1 or 0, and the integration service is stored as JSON text. toChannel
     * reads both back.
     */
    suspend fun insertChannel(channel: ZIMChannel) {
        val integrationService = JsonCodec.json.encodeToString(
            ZIMIntegrationService.serializer(),
            channel.integrationService
        )
        channelDao.insert(
            id = channel.channelId,
            integration_service = integrationService,

            channel_name = channel.name,
            is_active = if (channel.isActive) 1 else 0,
            is_storage_enabled = if (channel.isStorageEnabled) 1 else 0,
            created_time = channel.createdTime,
            authentication_url = channel.authenticationUrl,
            is_authorization_pending = if (channel.isAuthorizationPending) 1 else 0,
            account_name = channel.accountName,
            is_subscribed = if (channel.isSubscribed) 1 else 0,
            logo_url = channel.logoUrl,
            created_by = channel.createdBy,
            is_owner = if (channel.isOwner) 1 else 0,
            kind = channel.kind,
            is_sand_box = if (channel.isSandBox) 1 else 0
        )
    }
}
