/*
 * Fetches a canned message through the repository's remote fetchContactInfo call and converts it
 * into a CannedDataModel. executeUseCase casts the request and passes it to fetchCannedMessage. On
 * success the converted message is paired with the requested language code, and on failure the
 * Result2.Failure is returned unchanged.
 */
package app.chat

import ai.result.ModuleFilter
import ai.result.Result2
import app.bots.channel.SupportRepository
import app.im.model2.IMCannedMessage
import alnotor.CannedDataModel
import alnotor.Translation
import usecase.UseCase

class GetCannedMessageUseCase(private val imRepository: SupportRepository): UseCase() {

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Any? {
        return fetchCannedMessage(requestValues as RequestValues)
    }

    fun toCannedMessage(data: IMCannedMessage): CannedDataModel {
        // Null text fields become empty strings, so the model never receives null for title,
        // display message, message, tags, type or modified time. Only translation entries that are
        // Translation instances are kept.
        return CannedDataModel(data.messageId, data.title ?: "", data.displayMessage?:"",data.message?:"", data.translationEntries.filterIsInstance<Translation>().toTypedArray(),data.tags?:"", type = data.type?:"", modifiedTime = data.modifiedTime?:"")
    }

    protected suspend fun fetchCannedMessage(requestValues: RequestValues): Any {
        val result = imRepository.remote.fetchContactInfo(requestValues.filter, requestValues.contactId, requestValues.languageCode,requestValues.sessionId,requestValues.ticketId)
        return when (result) {
            is Result2.Success<*> -> {
                // The language in the response is the requested languageCode, which may be null,
                // and not a value read from the message.
                Result2.Success(ResponseValues(toCannedMessage(result.data as IMCannedMessage),requestValues.languageCode))
            }
            is Result2.Failure -> {
                result
            }
        }
    }

    data class RequestValues(val filter: ModuleFilter, val contactId: Long, val languageCode: String?,val sessionId: String?,val ticketId: String?) : UseCase.RequestValues

    data class ResponseValues(val cannedMessage: CannedDataModel,val language: String?): ResponseValue

}
