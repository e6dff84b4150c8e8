/*
 * Loads the departments tied to a case from SharedDepartmentsRepo and reports them as
 * ResponseValues on the task's callback. The request's isFromSharedView and isFromAllDepartments
 * flags are passed straight through to loadDepartments. DepartmentAccessUseCase, by contrast,
 * fixes these two flags.
 */
package app.sharedaccess

import app.base.ErrorResult
import app.callbacks2.NoOpCallback
import app.provider.BackgroundTask
import app.sharing.SelectionGroup
import portal.sharedaccess.SharedDepartmentsRepo

class SharedDepartmentsUseCase(private val sharedDepartmentsRepository: SharedDepartmentsRepo) : BackgroundTask() {
     override fun perform(param: TaskParam) = perform(param as RequestValues)

     fun perform(requestValues: RequestValues) {
         fetchSharedDepartments(requestValues)
    }

    protected fun fetchSharedDepartments(requestValues: RequestValues) {
        sharedDepartmentsRepository.loadDepartments(requestValues.portalId, requestValues.caseId, requestValues.deptId,
                requestValues.isFromSharedView, requestValues.isFromAllDepartments, object : NoOpCallback()
            {
            private fun handleSharedDepartments(data: List<SelectionGroup>){
                // hasMore is fixed to false, so no further page is ever signalled to the receiver.
                callback.onSuccess(ResponseValues(data, false))
                super.onResult(data)
            }

                override fun onResult(output: Any?) {
                    // An empty list is still reported as success, unlike in
                    // DepartmentAccessUseCase.
                    handleSharedDepartments(output as List<SelectionGroup>)
                }

                // This onError takes a nullable ErrorResult, and NoOpCallback runs before the
                // task's callback, the reverse of the other tasks.
                override fun onError(errorResult: ErrorResult?) {
                    // Errors go to NoOpCallback and to this task's callback.
                    super.onError(errorResult)
                    callback.onError(errorResult)
                }

            })
    }

    /**
     * deptId is passed as the department argument to loadDepartments.
     */
    class RequestValues(val portalId: String, val caseId: String, val deptId: String, val isFromSharedView: Boolean,
                        val isFromAllDepartments: Boolean) : TaskParam {
    }

    class ResponseValues(
        val sharedDepartmentList: List<SelectionGroup>,
        val hasMore: Boolean,
    ) : TaskResult

}
