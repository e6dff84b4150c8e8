/*
 * Handles a template message lookup: a found message goes straight to the callback with its source
 * type, while a missing one starts FetchRemoteJob on the CommonUtils scope, which receives the
 * repository, bot and session ids and both callbacks.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import kotlinx.coroutines.launch
import zim.model.ZIMMessage

internal class TemplateResultCallback(
    private val callback: (message: ZIMMessage, dataSourceType: ZIMDataSourceType) -> Unit,
    private val repository: ChatRepository,
    private val botId: String,
    private val sessionId: String,
    private val errorCallback: (error: ZIMError) -> Unit,
) : (ZIMMessage?, ZIMDataSourceType) -> Unit {
    fun handleResult(message: ZIMMessage?, sourceType: ZIMDataSourceType) {
        if (message == null) {
            CommonUtils.getScope().launch(
                block = FetchRemoteJob(
                    repository = repository,
                    botId = botId,
                    sessionId = sessionId,
                    callback = callback,
                    errorCallback = errorCallback,
                ),
            )
            // Returning here keeps callback from also being called with no message while the
            // launched job runs.
            return
        }
        callback(message, sourceType)
    }

    override fun invoke(message: ZIMMessage?, sourceType: ZIMDataSourceType) {
        handleResult(message, sourceType)
    }
}
