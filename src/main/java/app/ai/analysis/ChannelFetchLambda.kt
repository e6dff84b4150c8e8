/*
 * Fetches IM channels through the use-case executor and reports back on the main dispatcher. On
 * success it passes the mapped channel list together with the constant 1. On failure it passes the
 * status code and message.
 */
package app.ai.analysis

import app.chat.ChannelListLoader
import app.provider.AppProviders
import ai.result.Result2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

suspend fun channelFetchLambda(
    request: ChannelListLoader.ChannelListRequest,
    callbackFailure: (Any?, Any?) -> Any?,
    callbackSuccess: (Any?, Any?) -> Any?
) {
    val useCase = AppProviders.UseCaseProvider.provideGetIMChannels()
    val result = UseCaseExecutor.instance.execute(useCase, request)
    when (result) {
        is Result2.Success<*> -> withContext(Dispatchers.Main) {
            // The cast expects the success data to be a ChannelListResponse; any other type throws
            // inside the main-dispatcher block.
            callbackSuccess.invoke(ImChatSupport.mapChannels((result.data as ChannelListLoader.ChannelListResponse).channelList), 1)
        }
        is Result2.Failure -> withContext(Dispatchers.Main) {
            callbackFailure.invoke(
                result.error.statusCode,
                result.error.message
            )
        }
    }
}
