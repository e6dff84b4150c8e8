/*
 * Adapts a paged channel callback to a two-argument one, forwarding the channels and their source
 * unchanged; the hasMore flag is dropped, so no further pages are requested here.
 */
package app.agent.photo

import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.ZIMChannel

internal class ChannelListCallback(
    private val onChannels: (List<ZIMChannel>, ZIMDataSourceType) -> Unit
) : (List<ZIMChannel>, Boolean, ZIMDataSourceType) -> Unit {

    override fun invoke(channels: List<ZIMChannel>, hasMore: Boolean, source: ZIMDataSourceType) {
        handleChannelList(channels, hasMore, source)
    }

    private fun handleChannelList(channels: List<ZIMChannel>, hasMore: Boolean, source: ZIMDataSourceType) {
        onChannels(channels, source)
    }
}
