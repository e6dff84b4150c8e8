package app.bots.repository

import app.agent.photo.CommonUtils
import app.agent.photo.ZIMErrorFactory
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import data.result.ErrorResult
import data.result.SuccessResult
import im.repository.ChannelRepository
import zim.model.Bot

class BotRepositoryImpl( private val localRepository: ItemSyncSource,
                         private val remoteRepository: RemoteSearchSource,
): ChannelRepository {
    /**
     * success may be called twice, first with LOCAL data and then with REMOTE data.
     */
    override suspend fun fetchChannels(
        ids: List<String>?,
        success: (List<Bot>, ZIMDataSourceType) -> Unit,
        error: (Any) -> Unit,
    ) {
        // Try local first
        val method="getAllBots"
        return try {
            val localBots = localRepository.submitItems(ids)
            // Return local bots
            success(CommonUtils.identity(localBots),  ZIMDataSourceType.LOCAL)

            // If local data is complete, we can return
            if (ids != null && ids.size == localBots.size) {
                // If ids size matches local bots size, we might consider it complete
                return
            }

            // The inner catch reports remote failures itself. The outer one handles a failing
            // local query or local success callback.
            try {
                // Without paging or modifiedAfter, this requests all bots or only the given ids.
                when (val remoteResult = remoteRepository.searchRemote(null, null, ids)) {
                    is SuccessResult -> {
                        // Return remote data
                        success(CommonUtils.identity((remoteResult.data as Pair<List<Bot>, Boolean>).first), ZIMDataSourceType.REMOTE)
                        // Update local database with the fetched data
                        localRepository.fetchItems((remoteResult.data as Pair<List<Bot>, Boolean>).first)
                    }
                    is ErrorResult -> {
                        // Remote failed, report its error
                        error(CommonUtils.identity(remoteResult.error))
                    }
                }
            } catch (e: Throwable) {
                error(CommonUtils.identity(ZIMErrorFactory.remoteThrowableError(method ,e)))
            }

        } catch (e: Throwable) {
            error(CommonUtils.identity(ZIMErrorFactory.remoteThrowableError(method ,e)))
        }
    }
}
