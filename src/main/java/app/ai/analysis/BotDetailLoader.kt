/*
 * Checks the service org id, wraps it in an IM module filter and a channel-list request, and
 * starts the fetch on an IO coroutine that reports through the given callbacks.
 */
package app.ai.analysis

import ai.result.ModuleFilter
import app.chat.ChannelListLoader
import app.chat.ui.ActionCallback
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.isNullOrEmpty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Starts loading the IM channel list for a service org; an empty org id fails with 204.
 */
class BotDetailLoader : ActionCallback {
    override fun onAction(
        requestType: Int,
        serviceOrgId: String,
        onSuccess: Function2<Any?, Any?, Any?>,
        onFailure: Function2<Any?, Any?, Any?>
    ) {
        if (isNullOrEmpty(serviceOrgId)) {
            onFailure.invoke(204, "")
            return
        }
        // toLong throws NumberFormatException for a non-numeric id, and the caller sees it because
        // this happens before the coroutine starts.
        var moduleFilter = ModuleFilter(serviceOrgId.toLong(), 0, 0, Module.IM)
        // requestType 0 sets the second request flag, and any other value clears it.
        var request = ChannelListLoader.ChannelListRequest(
            moduleFilter,
            requestType == 0,
            false,
            null,
            false
        )
        CoroutineScope(Dispatchers.IO).launch {
            channelFetchLambda(request, onFailure, onSuccess)
        }
    }
}
