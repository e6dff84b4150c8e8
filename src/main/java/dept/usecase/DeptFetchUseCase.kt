/*
 * A background task that resolves one department for a ticket filter and reports it through the
 * inherited callback. A flagged request returns the repository's default department unless session
 * prefs say the request department is none. Otherwise the filter's title is set to a lookup key
 * and the loaded department is passed back. A null load result is reported as a failed database
 * action.
 */
package dept.usecase

import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.AbstractProgressCallback
import app.prefs.SessionPrefs
import app.provider.BackgroundTask
import app.selectable.LanguageOption
import com.zoho.support.base.domain.model.ErrorCode
import departments.DepartmentsRepository

class DeptFetchUseCase(
    private val deptRepository: DepartmentsRepository
) : BackgroundTask() {

    class FetchRequest(val filter: TicketData, val flag: Boolean) : TaskParam
    class FetchResponse(val dept: LanguageOption) : TaskResult

    override fun perform(params: TaskParam) {
        executeFetch(params as FetchRequest)
    }

    protected fun executeFetch(requestValues: FetchRequest) {
        try {
            // Exceptions thrown in this block go to handleError, while errors reported by
            // loadRecords arrive through onError.
            if (requestValues.flag && !SessionPrefs.isRequestDepartmentNone()) {
                callback.onSuccess(FetchResponse(deptRepository.createDefaultDepartment()))
                return
            }

            // Must be set before loadRecords, which receives this same filter.
            requestValues.filter.title = deptRepository.buildLookupKey(requestValues.filter)
            deptRepository.loadRecords(object : AbstractProgressCallback() {
                override fun onResult(result: Any?) = handleDept(result as LanguageOption?)

                fun handleDept(mDept: LanguageOption?) {
                    if (mDept == null) {
                        callback.onError(ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION))
                        return
                    }

                    callback.onSuccess(FetchResponse(mDept))
                }

                override fun onError(errorResponse: ErrorResult) {
                    callback.onError(errorResponse)
                }
            }, requestValues.filter)
        } catch (e: Exception) {
            handleError(e)
        }
    }
}
