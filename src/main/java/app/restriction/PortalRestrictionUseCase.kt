/*
 * Reports a portal as restricted when any of its portal ids equals TO_RENDER_PORTAL_ID, and always
 * returns the answer as a success result.
 */
package app.restriction

import ai.result.Result2
import com.zoho.support.util.AppUtils
import usecase.TypedUseCase as UseCase

class PortalRestrictionUseCase : UseCase<PortalRestrictionUseCase.Request2, PortalRestrictionUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: Request2): Result2<ResponseValue> =
            checkRestricted(requestValues)

    /**
     * Only a null set falls back to the stored ids; an empty set counts as not restricted. Each id
     * goes through toLong, so a non-numeric string throws.
     */
    protected suspend fun checkRestricted(request: Request2): Result2<ResponseValue> {
        // Without portal ids in the request, the stored portal ids are checked instead
        val isNotRestricted = request.portalIds?.none { it.toLong() == TO_RENDER_PORTAL_ID } ?: AppUtils.getPortalIds().map { it.toLong() }.none { it == TO_RENDER_PORTAL_ID }
        // For example, ids {"5", TO_RENDER_PORTAL_ID} make none false, so isRestricted is true.
        return Result2.Success(ResponseValue(!isNotRestricted))
    }

    class Request2(val portalIds: Set<String>?) : RequestValues
    data class ResponseValue(val isRestricted: Boolean) : UseCase.ResponseValue

    companion object {
        const val TO_RENDER_PORTAL_ID = 60006847101L
    }
}
