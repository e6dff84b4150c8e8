/*
 * Fetches lookup properties for a ticket's org, serving cached records when there are any and
 * going to the server otherwise. executeLookup first ends with PERMISSION_DENIED for any org that
 * PortalEditions does not report as basic edition. It then either calls fetchFromServer directly
 * when isRemote is set or asks saveRecords for local records. A null or empty local result reports
 * progress 0 and falls through to fetchFromServer, so one request can produce a progress call
 * before its success or error. Results reach the inherited callback wrapped in
 * LookupPropResponseValue.
 */
package actions

import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.AbstractProgressCallback
import app.callbacks2.NoOpCallback
import app.lookup.LookupRepository
import app.provider.BackgroundTask
import com.zoho.support.base.domain.model.ErrorCode
import entity.PortalEditions

class LookupPropListUseCase(
    private val lookupPropRepository: LookupRepository
) : BackgroundTask() {

    class LookupPropRequestValues(
        val filter: TicketData,
        val isRemote: Boolean
    ) : TaskParam

    class LookupPropResponseValue(
        val lookupProps: List<*>
    ) : TaskResult

    override fun perform(param: TaskParam) = perform(param as LookupPropRequestValues)

    fun perform(requestValues: LookupPropRequestValues) {
        executeLookup(requestValues)
    }



    protected fun executeLookup(requestValues: LookupPropRequestValues) {
        // Only orgs reported as basic edition continue; every other org stops here without any
        // repository call.
        if (!PortalEditions.isBasicEditionById(requestValues.filter.orgId)) {
            callback.onError(ErrorResult(ErrorCode.PERMISSION_DENIED))
            return
        }

        if (requestValues.isRemote) {
            fetchFromServer(requestValues)
            return
        }

        lookupPropRepository.saveRecords(object : NoOpCallback() {
            override fun onResult(result: Any) {
                // The nullable cast lets a null result reach the empty check instead of throwing.
                handleResult(result as List<*>?)
            }

            override fun onError(errorResponse: ErrorResult) {
                callback.onError(errorResponse)
            }

            fun handleResult(list: List<*>?) {
                // Nothing cached yet: fall back to the server
                if (list.isNullOrEmpty()) {
                    callback.onProgress(0)
                    fetchFromServer(requestValues)
                    return
                }
                callback.onSuccess(LookupPropResponseValue(list))
            }
        }, requestValues.filter)
    }

    private fun fetchFromServer(requestValues: LookupPropRequestValues) {
        // Only exceptions thrown synchronously by replaceRecords reach handleError. Later
        // failures arrive through onError.
        try {
            lookupPropRepository.replaceRecords(object : AbstractProgressCallback() {
                override fun onResult(result: Any) {
                    handleData(result as List<*>)
                }

                override fun onError(errorResponse: ErrorResult) {
                    callback.onError(errorResponse)
                }

                fun handleData(data: List<*>) {
                    // The repository's list is wrapped as it is, without making a copy.
                    callback.onSuccess(LookupPropResponseValue(data))
                }
            }, requestValues.filter)
        } catch (e: Exception) {
            handleError(e)
        }
    }
}
