/*
 * Fetches SharedAccessDetails for a portal and access type from SharedAccessManager and hands
 * non-null details to the task's callback as ResponseValues. perform casts the generic parameter
 * to RequestValues, and the anonymous NoOpCallback receives the result asynchronously.
 */
package app.sharedaccess

import app.callbacks2.NoOpCallback
import app.provider.BackgroundTask
import app.sharing.SharedAccessDetails
import portal.sharedaccess.SharedAccessManager

class SharedAccessUseCase(private val sharedAccessRepository: SharedAccessManager) :
    BackgroundTask() {

    override fun perform(param: TaskParam) = perform(param as RequestValues)

    fun perform(requestValues: RequestValues) {
        fetchSharedAccess(requestValues)
    }

    protected fun fetchSharedAccess(requestValues: RequestValues) {
        sharedAccessRepository.getSharedAccessDetails(requestValues.portalId, requestValues.sharedAccessType, object : NoOpCallback() {
            private fun handleDetails(sharedAccessDetails: SharedAccessDetails?) {
                // Null details produce neither success nor error on the task's callback; the value
                // still goes to NoOpCallback's onResult.
                sharedAccessDetails?.let {
                    callback.onSuccess(ResponseValues(sharedAccessDetails))
                }
                super.onResult(sharedAccessDetails)
            }

            // onError is not overridden here, so failures reach only NoOpCallback's onError and
            // never the task's callback.
            override fun onResult(output: Any?) {
                val sharedAccessDetails = output as SharedAccessDetails?
                handleDetails(sharedAccessDetails)
            }
        })
    }

    /**
     * The init blocks only copy the constructor arguments into read-only properties.
     */
    class RequestValues(portalId: String, sharedAccessType: String) : TaskParam {
        val portalId: String
        val sharedAccessType: String

        init {
            this.portalId = portalId
            this.sharedAccessType = sharedAccessType
        }
    }

    class ResponseValues(sharedAccessDetails: SharedAccessDetails) : TaskResult {
        val sharedAccessDetails: SharedAccessDetails

        init {
                    this.sharedAccessDetails = sharedAccessDetails
                }
            }
        }
