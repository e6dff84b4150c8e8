/*
 * A background task that loads departments through saveRecords after setting the filter as enabled
 * and setting its flags to 1 or 0 from the request. The callback reports the list, empty when
 * null, along with a hasMore value that says whether more may follow.
 */
package dept.usecase

import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.AbstractProgressCallback
import app.provider.BackgroundTask
import departments.DepartmentsRepository

class DeptPageUseCase(private val deptRepository: DepartmentsRepository
) : BackgroundTask() {

    class PageRequest(val filter: TicketData, val flag: Boolean) : TaskParam
    class PageResponse(val deptList: List<*>, val hasMore: Boolean) : TaskResult

    override fun perform(params: TaskParam) {
        executePage(params as PageRequest)
    }

    protected fun executePage(requestValues: PageRequest) {
        try {
            requestValues.filter.isEnabled = true

            if (requestValues.flag) {
                requestValues.filter.setFlags(1)
            } else {
                requestValues.filter.setFlags(0)
            }

            deptRepository.saveRecords(object : AbstractProgressCallback() {
                override fun onResult(result: Any?) = handleList(result as List<*>?)

                @Suppress("MagicNumber")
                fun handleList(mDepts: List<*>?) {

                    // True only for exactly 25 items when the filter has flag 1. For example, 25
                    // items with flag true gives true, while 24 items or flag false gives false.
                    val hasMore = mDepts != null &&
                            mDepts.size == 25 &&
                            requestValues.filter.hasFlag(1)

                    callback.onSuccess(
                        PageResponse(
                            deptList = mDepts ?: emptyList<Any>(),
                            hasMore = hasMore
                        )
                    )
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
