package app.agent.photo

import com.zoho.im.core.ZIMError

/**
 * Downloads of the chat's images: an agent's photo by id, and a file behind a URL that needs the
 * chat service's credentials (its bytes, file name and extension).
 */
interface ImageViewBinder {
    fun loadAgentImage(agentId: String, onSuccess: (ByteArray) -> Unit, onFailure: (ZIMError) -> Unit)

    fun loadClosedUrlImage(url: String, onSuccess: (ByteArray?, String?, String?) -> Unit, onFailure: (ZIMError) -> Unit)
}
