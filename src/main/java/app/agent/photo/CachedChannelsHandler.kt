/*
 * Delivers channels in two steps: the cached list is emitted at once as LOCAL, then a remote
 * channel request runs and its results are merged over the cache and emitted as REMOTE. The
 * handler is itself the callback that receives the cached list, and it carries the filter, ids and
 * keyword for the follow-up request.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.ZIMChannelFilter
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.ZIMChannel

internal class CachedChannelsHandler(
    private val onChannels: (List<ZIMChannel>, ZIMDataSourceType) -> Unit,
    private val chatRepository: ChatRepository,
    private val filter: ZIMChannelFilter,
    private val ids: List<String>?,
    private val searchKeyWord: String,
    private val onError: (ZIMError) -> Unit
) : (List<ZIMChannel>, ZIMDataSourceType) -> Unit {

    override fun invoke(cachedChannels: List<ZIMChannel>, type: ZIMDataSourceType) {
        handleCachedChannels(cachedChannels, type)
    }

    private fun handleCachedChannels(cachedChannels: List<ZIMChannel>, type: ZIMDataSourceType) {
        // The copy leaves the caller's list untouched, and this same copy is changed and emitted
        // again after the remote reply.
        val mergedChannels = ArrayList(cachedChannels)
        onChannels(mergedChannels, ZIMDataSourceType.LOCAL)
        
        chatRepository.requestChannels(
            filter = filter,
            channelIds = ids,
            searchKeyWord = searchKeyWord,
            channels = ArrayList(),
            pageRequest = null,
            onSuccess = { freshChannels, _ ->
                for (freshChannel in freshChannels) {
                    // Fresh entries replace cached ones with the same channelId: cached [A, B]
                    // with fresh [B', C] leaves [A], then addAll gives [A, B', C].
                    mergedChannels.removeAll { it.channelId == freshChannel.channelId }
                }
                
                mergedChannels.addAll(freshChannels)
                onChannels(mergedChannels, ZIMDataSourceType.REMOTE)
            },
            onError = onError
        )
    }
}
