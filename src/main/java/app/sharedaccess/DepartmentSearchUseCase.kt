/*
 * Loads the departments a case can be shared with, optionally narrowed by deptIdFilter, through
 * SharedDepartmentsRepo.syncDepartments. perform casts the parameter to RequestValues. The
 * anonymous NoOpCallback then passes a non-null list on as ResponseValues and sends errors to the
 * task's callback.
 */
package app.sharedaccess

import app.base.ErrorResult
import app.callbacks2.NoOpCallback
import app.provider.BackgroundTask
import app.sharing.SelectionGroup
import portal.sharedaccess.SharedDepartmentsRepo

class DepartmentSearchUseCase(private val sharedDepartmentsRepository: SharedDepartmentsRepo) :
    BackgroundTask() {

    override fun perform(param: TaskParam) = perform(param as RequestValues)

    fun perform(requestValues: RequestValues) {
        fetchSearchDepartments(requestValues)
    }

    protected fun fetchSearchDepartments(requestValues: RequestValues) {
        sharedDepartmentsRepository.syncDepartments(
            requestValues.portalId,
            requestValues.caseId,
            requestValues.departmentId,
            requestValues.deptIdFilter,
            object : NoOpCallback() {
                private fun handleDepartments(sharedDepartments: List<SelectionGroup>?) {
                    // A null list sends nothing to the task's callback, though it is still handed
                    // to NoOpCallback's onResult.
                    if(sharedDepartments != null) {
                        callback.onSuccess(ResponseValues(sharedDepartments))
                    }
                    super.onResult(sharedDepartments)
                }

                override fun onResult(output: Any?) {
                    handleDepartments(output as List<SelectionGroup>?)
                }

                // Errors reach the task's callback first, then NoOpCallback's own handling.
                override fun onError(errorResult: ErrorResult) {
                    callback.onError(errorResult)
                    super.onError(errorResult)
                }
            })
    }

    class RequestValues(
        val portalId: String,
        val caseId: String,
        val departmentId: String,
        val deptIdFilter: String?
    ) : TaskParam

    class ResponseValues(val sharedDepartments: List<SelectionGroup>) : TaskResult

}
