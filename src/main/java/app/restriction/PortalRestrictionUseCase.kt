package app.restriction

import result.Error2
import ai.result.Result2
import com.zoho.support.util.AppUtils
import usecase.UseCase

class PortalRestrictionUseCase : UseCase<PortalRestrictionUseCase.Request2, PortalRestrictionUseCase.ResponseValue, Error2>() {

    /**
     * A null or non-Request2 request throws on this cast.
     */
    override suspend fun executeUseCase(requestValues: RequestValues?): Result2<ResponseValue, Error2> =
            checkRestricted(requestValues as Request2)

    protected suspend fun checkRestricted(request: Request2): Result2<ResponseValue, Error2> {
        // Without portal ids in the request, the stored portal ids are checked instead
        val isNotRestricted = request.portalIds?.none { it.toLong() == TO_RENDER_PORTAL_ID } ?: AppUtils.getPortalIds().map { it.toLong() }.none { it == TO_RENDER_PORTAL_ID }
        return Result2.Success(ResponseValue(!isNotRestricted))
    }

    class Request2(val portalIds: Set<String>?) : RequestValues
    data class ResponseValue(val isRestricted: Boolean) : UseCase.ResponseValue

    companion object {
        const val TO_RENDER_PORTAL_ID = 60006847101L
    }
}
