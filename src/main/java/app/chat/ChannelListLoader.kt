/*
 * Loads chat channels for a module filter and groups them by department, from the repository cache
 * or from a repository refresh. loadChannels reads the cache unless a refresh is asked for. It
 * falls back to fetchChannels when the cache yields no usable channels. Both paths go through
 * groupChannels and wrap the resulting map in a ChannelListResponse inside Result2.Success, while
 * a Failure from the refresh is passed back unchanged.
 */
package app.chat

import ai.result.ModuleFilter
import app.bots.channel.SupportRepository
import app.im.model2.IMChannel
import com.zoho.support.util.isNullOrEmpty
import usecase.UseCase

class ChannelListLoader(private val imRepository: SupportRepository): UseCase() {
    data class ChannelListRequest(val filter: ModuleFilter,
                                  val isRefresh: Boolean,
                                  val isActive: Boolean,
                                  val serviceType: String?,
                                  val removeSandboxChannels: Boolean) : RequestValues

    data class ChannelListResponse(val channelList: Map<String, ArrayList<IMChannel>>) : ResponseValue

    override suspend fun executeUseCase(requestValues: RequestValues): Any? {
        return loadChannels(requestValues as ChannelListRequest)
    }

    protected suspend fun loadChannels(request: ChannelListRequest): Any? {
        if (request.isRefresh) {
            return fetchChannels(request)
        }
        // The cache lookup uses the filter's record id, the active flag and the service type; a
        // non-Success result falls through to a refresh.
        val result: Any? = imRepository.cache.searchBots(request.filter.recordId, request.isActive, request.serviceType)
        if (result is ai.result.Result2.Success<*>) {
            // The cached channels are used only when at least one of them has a channel id
            if ((result.data as Iterable<IMChannel>).any { !it.channelId.isNullOrEmpty() }) {
                val channels = (result as? ai.result.Result2.Success<*>)?.data as Iterable<IMChannel>?
                val channelList = groupChannels(channels ?: emptyList())
                return ai.result.Result2.Success(ChannelListResponse(channelList))
            }
        }
        return fetchChannels(request)
    }

    private suspend fun fetchChannels(request: ChannelListRequest): Any? {
        val result: Any? = imRepository.refreshByFlag(request.filter, request.isActive, request.serviceType)
        if (result is ai.result.Result2.Success<*>) {
            val localResult: Any? = result
            val channelList = groupChannels((localResult as ai.result.Result2.Success<*>).data as Iterable<IMChannel>)
            return ai.result.Result2.Success(ChannelListResponse(channelList))
        } else {
            // A result that is neither Success nor Failure makes this cast throw
            // ClassCastException.
            return (result as ai.result.Result2.Failure)
        }
    }

    /**
     * Groups the channels by department id; the key "0" holds every kept channel.
     */
    fun groupChannels(list: Iterable<IMChannel>): Map<String, ArrayList<IMChannel>> {
        val map = LinkedHashMap<String, ArrayList<IMChannel>>()
        val uiChannelList = LinkedHashSet<IMChannel>()
        for (e in list) {
            val departmentId = e.departmentId.toString()
            val channelList = if (map.containsKey(departmentId)) {
                map[departmentId]!!
            } else {
                ArrayList()
            }
            e.channelId
            // A channel is kept unless sandbox removal is requested and its isSandbox is not 0.
            // The department key is stored even when nothing is kept, leaving an empty list. For
            // example, A (dept 5), B (dept 7) and sandbox C (dept 5) with removal on give
            // {"5":[A], "7":[B], "0":[A,B]}.
            if (!(requestValues as ChannelListRequest).removeSandboxChannels || e.isSandbox == 0) {
                channelList.add(e)
                uiChannelList.add(e)
            }
            map[departmentId] = channelList
        }
        // The LinkedHashSet keeps first-seen order and holds a channel that is equal to an earlier
        // one only once.
        map["0"] = ArrayList(uiChannelList)
        return map
    }
}
