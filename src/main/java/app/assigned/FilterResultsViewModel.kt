/*
 * Fetches one department record for the owner and record ids held in a ModuleFilter and publishes
 * a single field of it through result. loadResults hands the request and the callback to the
 * TaskRunner. result changes only when a fetch succeeds.
 */
package app.assigned

import ai.result.ModuleFilter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.ErrorResult
import app.base.TicketData
import app.provider.AppProviders
import app.provider.BackgroundTask
import app.provider.TaskRunner
import dept.usecase.DeptFetchUseCase

class FilterResultsViewModel(
    private val baseUseCaseHandler: TaskRunner,
    private val filter: ModuleFilter
) : ViewModel() {

    val result: MutableLiveData<Any> = MutableLiveData<Any>()

    fun loadResults() {
        baseUseCaseHandler.run2(
            AppProviders.createSocialUseCase(),
            DeptFetchUseCase.FetchRequest(TicketData(filter.ownerId).apply {
                orgId = filter.recordId
            }, false),
            object : BackgroundTask.TaskCallback<DeptFetchUseCase.FetchResponse> {
                override fun onSuccess(responseValues: DeptFetchUseCase.FetchResponse) {
                    val client = responseValues.dept
                    // Only the department's assign-to-team flag is published. The rest of the
                    // response is dropped.
                    result.value = client.pinned
                }

                // The error code name is read but nothing is published, so observers of result
                // keep the previous value.
                override fun onError(errorResponse: ErrorResult) {
                    val s = errorResponse.errorCode.name
                }

                override fun onProgress(progress: Int) {

                }

            })
    }

}
