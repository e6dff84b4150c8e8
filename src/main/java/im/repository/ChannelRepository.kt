package im.repository

import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.Bot

/**
 * Suspend-style: results go to onSuccess or onError, and the caller resumes when the fetch ends.
 */
interface ChannelRepository {

    suspend fun fetchChannels(
        channelIds: List<String>?,
        onSuccess: (List<Bot>, ZIMDataSourceType) -> Unit,
        onError: (Any) -> Unit,
    )
}
