/*
 * Sends a JSON payload for an organization through the repository's remote updateStatus call and
 * reports the Boolean outcome as an OrgPayloadResponse inside Result2.Success, while a Failure is
 * returned unchanged.
 */
package app.chat

import app.bots.channel.SupportRepository
import org.json.JSONObject
import usecase.UseCase

class OrgPayloadUpdater(private val imRepository: SupportRepository): UseCase() {
    data class OrgPayloadRequest(val orgId: String,
                                  val payload: JSONObject) : RequestValues

    data class OrgPayloadResponse(val isSuccess: Boolean) : ResponseValue

    override suspend fun executeUseCase(requestValues: RequestValues): Any? {
        return updateOrgPayload(requestValues as OrgPayloadRequest)
    }

    protected suspend fun updateOrgPayload(request: OrgPayloadRequest): Any? {
        val result: Any? = imRepository.remote.updateStatus(request.orgId, request.payload)
        if (result is ai.result.Result2.Success<*>) {
            val localResult: Any? = result
            // The success data must be a Boolean, or this cast throws ClassCastException.
            return ai.result.Result2.Success(OrgPayloadResponse((localResult as ai.result.Result2.Success<*>).data as Boolean))
        } else {
            return (result as ai.result.Result2.Failure)
        }
    }
}
