/*
 * Collects paged channel results into the shared channels list, asks for the next page while more
 * remain, and emits the final list as REMOTE once none do.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.ZIMChannelFilter
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.ZIMChannel

internal class ChannelPageCallback(
    private val pageRequest: PageRequest?,
    private val channels: ArrayList<ZIMChannel>,
    private val chatRepository: ChatRepository,
    private val filter: ZIMChannelFilter,
    private val ids: List<String>?,
    private val searchKeyWord: String?,
    private val onChannels: (List<ZIMChannel>, ZIMDataSourceType) -> Unit,
    private val onError: (ZIMError) -> Unit
) : (List<ZIMChannel>, Boolean, ZIMDataSourceType) -> Unit {

    override fun invoke(pageChannels: List<ZIMChannel>, hasMore: Boolean, type: ZIMDataSourceType) {
        handleChannels(pageChannels, hasMore, type)
    }

    private fun handleChannels(pageChannels: List<ZIMChannel>, hasMore: Boolean, type: ZIMDataSourceType) {
        // Pages hold 50 channels; without a previous request the next page starts at 51.
        val nextOffset = pageRequest?.offset?.plus(50) ?: 51
        // This appends into the caller-owned list, which is also passed to the next request, so
        // pages build up across calls.
        channels.addAll(pageChannels)

        if (hasMore) {
            // For example, a request at offset 51 makes the next one start at 101. The follow-up
            // request gets onChannels directly, not this callback.
            chatRepository.requestChannels(filter, ids, searchKeyWord, channels, PageRequest(nextOffset, 50), onChannels, onError)
            return
        }
        // ONLY_ACTIVE keeps only channels whose isActive is true; any other filter emits
        // everything collected.
        val result = if (filter == ZIMChannelFilter.ONLY_ACTIVE) {
            channels.filter { it.isActive }
        } else {
            channels
        }
        onChannels(result, ZIMDataSourceType.REMOTE)
    }
}
