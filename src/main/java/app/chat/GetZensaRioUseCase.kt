package app.chat

import ai.result.ModuleFilter
import ai.result.Result2
import app.bots.channel.SupportRepository
import app.im.model2.IMZensaRio
import alnotor.CannedDataModel
import alnotor.Translation
import usecase.UseCase

class GetZensaRioUseCase(private val imRepository: SupportRepository): UseCase() {

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Any? {
        return fetchZensaRio(requestValues as RequestValues)
    }

    fun toZensaRio(data: IMZensaRio): CannedDataModel {
        // Null text fields become empty strings, so the model never holds null for these values.
        return CannedDataModel(data.messageId, data.title ?: "", data.displayMessage?:"",data.message?:"", data.translationEntries.filterIsInstance<Translation>().toTypedArray(),data.tags?:"", type = data.type?:"", modifiedTime = data.modifiedTime?:"")
    }

    protected suspend fun fetchZensaRio(requestValues: RequestValues): Any {
        val result = imRepository.remote.fetchContactInfo(requestValues.filter, requestValues.contactId, requestValues.languageCode,requestValues.sessionId,requestValues.ticketId)
        return when (result) {
            is Result2.Success<*> -> {
                // The requested language code is returned alongside the message, or null if none
                // was given.
                Result2.Success(ResponseValues(toZensaRio(result.data as IMZensaRio),requestValues.languageCode))
            }
            is Result2.Failure -> {
                // Failures are passed through unchanged.
                result
            }
        }
    }

    data class RequestValues(val filter: ModuleFilter, val contactId: Long, val languageCode: String?,val sessionId: String?,val ticketId: String?) : UseCase.RequestValues

    data class ResponseValues(val zensaRio: CannedDataModel,val language: String?): ResponseValue

}
