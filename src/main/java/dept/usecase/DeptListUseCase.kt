/*
 * A background task that fetches the department list for a ticket filter through saveRecords. It
 * first clears the enabled flag and sets flags to 1 or 0 from the request flag. Both branches
 * attach identical callbacks that report the list, or an empty list when the result is null, and
 * pass errors on unchanged.
 */
package dept.usecase

import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.AbstractProgressCallback
import app.provider.BackgroundTask
import departments.DepartmentsRepository

class DeptListUseCase(private val departmentsRepository: DepartmentsRepository
) : BackgroundTask() {

    class ListRequest(val filter: TicketData, val flag: Boolean) : TaskParam
    class ListResponse(val departmentList: List<*>) : TaskResult

    override fun perform(params: TaskParam) {
        executeList(params as ListRequest)
    }

    protected fun executeList(requestValues: ListRequest) {
        try {
            // Cleared here, whereas DeptPageUseCase sets it to true.
            requestValues.filter.isEnabled = false

            if (requestValues.flag) {
                requestValues.filter.setFlags(1)
                departmentsRepository.saveRecords(object : AbstractProgressCallback() {
                    // A null result becomes an empty list, and a result that is not a List throws
                    // ClassCastException in this callback.
                    override fun onResult(result: Any?) = callback.onSuccess(ListResponse(result as List<*>? ?: emptyList<Any>()))
                    override fun onError(errorResponse: ErrorResult?) = callback.onError(errorResponse)
                }, requestValues.filter)
            } else {
                requestValues.filter.setFlags(0)
                departmentsRepository.saveRecords(object : AbstractProgressCallback() {
                    override fun onResult(result: Any?) = callback.onSuccess(ListResponse(result as List<*>? ?: emptyList<Any>()))
                    override fun onError(errorResponse: ErrorResult?) = callback.onError(errorResponse)
                }, requestValues.filter)
            }
        } catch (e: Exception) {
            handleError(e)
        }
    }
}
