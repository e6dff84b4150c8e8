/*
 * Looks up channels from a local store, a remote source or both, as the access type flags select,
 * and reports each source's outcome through the success and error callbacks. The local step runs
 * before the remote one, so one call can fire two callbacks. Remote channel lists are filtered in
 * memory, handed to the caller and then written to the local store.
 */
package channel.repository

import com.zoho.im.core.ZIMChannelFilter
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.DataAccessType
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import app.agent.photo.PageRequest
import app.agent.photo.ZIMErrorFactory
import data.result.ErrorResult
import data.result.SuccessResult
import im.repository.ChannelFilterRepository
import zim.model.ZIMChannel

class ChannelRepositoryImpl(
        private val localRepo: ChatRepository,
        private val remoteRepo: ChatDataSource
): ChannelFilterRepository {

    override suspend fun searchChannels(
            dataAccessType: DataAccessType,
            filter: ZIMChannelFilter,
            channelIds: List<String>?,
            modifiedAfter: String?,
            range: PageRequest?,
            onSuccess: (List<ZIMChannel>, Boolean, ZIMDataSourceType) -> Unit,
            onError: (ZIMError) -> Unit
    ) {
        if (dataAccessType.doGetLocalData) {
            // The local store cannot page or filter by time, so these arguments produce a local
            // error; the method does not return here, and the remote step still runs if requested.
            if (range != null || modifiedAfter != null)
                onError(ZIMErrorFactory.localThrowableError(
                            "getChannels",
                            UnsupportedOperationException("Getting local data with 'range' or 'modifiedAfter' is not supported")
                        )
                )
            else try{
                localRepo.searchChannels(filter, channelIds).let { onSuccess(it, false, ZIMDataSourceType.LOCAL) }
            } catch (exception: Throwable) {
                onError(ZIMErrorFactory.localThrowableError("getChannels", exception))
            }
        }

        // Reached even after a local error, so a local failure never blocks the remote request.
        if (!dataAccessType.doGetRemoteData) return

        try {
            val remoteResult = remoteRepo.sendMessage(modifiedAfter, range)
            when(remoteResult){
                is SuccessResult -> {
                    // The remote data is expected as a pair of the channel list and a flag saying
                    // whether this is the last page.
                    val (channelList, isLastPage) = remoteResult.data as Pair<List<ZIMChannel>, Boolean>
                    val filteredResult = when(filter) {
                        ZIMChannelFilter.ALL -> channelList
                        ZIMChannelFilter.ONLY_ACTIVE -> channelList.filter { it.isActive }
                    }
                    // A null id list keeps every filtered channel; an empty list keeps none.
                    val finalResult = channelIds?.let {
                        filteredResult.filter { channel -> it.contains(channel.channelId) }
                    } ?: filteredResult
                    // The caller is notified before persistence, so a failure while saving reaches
                    // onError after onSuccess has already fired.
                    onSuccess(finalResult, isLastPage, remoteResult.sourceType)

                    // Called only for an unpaged request with no time filter.
                    if (modifiedAfter == null && range == null) localRepo.fetchAllChannels()
                    // Stores the unfiltered remote list, not the filtered one passed to the
                    // caller.
                    localRepo.saveChannels(channelList)
                }
                is ErrorResult -> onError(remoteResult.error)
            }
        } catch(exception: Throwable) {
            onError(ZIMErrorFactory.remoteThrowableError("getChannels", exception))
        }
    }

    /**
     * Unlike the list search, the remote channel fetched here is not saved to the local store.
     */
    override suspend fun fetchChannelList(
            dataAccessType: DataAccessType,
            channelId: String,
            onSuccess: (ZIMChannel, ZIMDataSourceType) -> Unit,
            onError: (ZIMError) -> Unit
    ) {

        if (dataAccessType.doGetLocalData) {
            try {
                localRepo.getChannel(channelId).let { onSuccess(it, ZIMDataSourceType.LOCAL) }
            } catch(exception: Throwable) {
                onError(ZIMErrorFactory.localThrowableError("getChannel", exception))
            }
        }

        if (!dataAccessType.doGetRemoteData) return

        try {
            when(val remoteResult = remoteRepo.fetchMessages(channelId)) {
                is SuccessResult -> onSuccess(remoteResult.data as ZIMChannel, ZIMDataSourceType.REMOTE)
                is ErrorResult -> onError(remoteResult.error)
            }
        } catch (exception: Throwable) {
            onError(ZIMErrorFactory.remoteThrowableError("getChannel", exception))
        }
    }
}
