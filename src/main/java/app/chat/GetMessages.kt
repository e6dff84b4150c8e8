/*
 * Loads canned messages for a filter and message type, either from the repository cache or through
 * a filtered repository refresh. Each message is converted into a CannedDataModel. The refresh
 * path runs when the request asks for it, when the cache lookup fails, or when the lookup succeeds
 * with no items. A failure from the refresh is returned as is.
 */
package app.chat

import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.bots.channel.SupportRepository
import app.im.model2.IMCannedMessage
import alnotor.CannedDataModel
import alnotor.Translation
import usecase.TypedUseCase as UseCase

class GetMessages(private val imRepository: SupportRepository) : UseCase<GetMessages.RequestValues, GetMessages.ResponseValues>() {

    override suspend fun executeUseCase(requestValues: RequestValues): Result<ResponseValues> {
        return when {
            requestValues.isRefresh -> fetchMessages(requestValues)
            else -> {
                val result = imRepository.cache.findBotsByStatus(requestValues.filter,requestValues.type)
                when (result) {
                    is Result.Success<*> -> {
                        // The raw items are counted before filtering. A non-empty list holding no
                        // IMCannedMessage therefore still yields an empty success instead of a
                        // refetch.
                        if((result.data as Iterable<*>).count()>0)
                            Result.Success(ResponseValues((result.data as Iterable<*>).filterIsInstance<IMCannedMessage>().map { toMessageModel(it) }))
                        else{
                            // Nothing cached yet, so load from the remote source.
                            fetchMessages(requestValues)
                        }
                    }
                    else -> fetchMessages(requestValues)
                }
            }
        }
    }

    private suspend fun fetchMessages(messagesRequest: RequestValues): Result<ResponseValues> {
        // The contact, channel, language and session values only matter on this path. The cache
        // lookup uses just the filter and type.
        val result = imRepository.refreshFiltered(
            messagesRequest.filter,
            messagesRequest.type, messagesRequest.contactId,messagesRequest.channelId,messagesRequest.languageCode,messagesRequest.sessionId
        )

        return when (result) {
            is Result.Success<*> -> {
                Result.Success(ResponseValues((result.data as Iterable<*>).filterIsInstance<IMCannedMessage>().map { toMessageModel(it) }))
            }
            else -> result as Result.Failure
        }

    }

    /**
     * Null text fields become empty strings. Translation entries that are not Translation are left
     * out of the array.
     */
    fun toMessageModel(data: IMCannedMessage): CannedDataModel {
        return CannedDataModel(
            id = data.messageId,
            title =data.title?:"",
            displayMessage = data.displayMessage?:"",
            message = data.message?:"",
            translations = data.translationEntries.filterIsInstance<Translation>().toTypedArray(),
            tags = data.tags?:"",
            type = data.type?:"",
            modifiedTime = data.modifiedTime?:"",

        )
    }

    /**
     * contactId, channelId and languageCode may be null and are forwarded unchanged, while
     * sessionId is required.
     */
    data class RequestValues(val filter: ModuleFilter, val isRefresh: Boolean,val type:String,val contactId:String?,val channelId: String?,val languageCode:String?,val sessionId: String) : UseCase.RequestValues
    data class ResponseValues(val messageList: List<CannedDataModel>) : UseCase.ResponseValue
}
