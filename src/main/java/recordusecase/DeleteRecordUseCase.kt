/*
 * A background task that turns one TicketData into a ModuleFilter, blocks on the matching module's
 * delete use case and reports the outcome through the inherited callback. perform casts its
 * parameter to RequestValues, so passing any other TaskParam throws ClassCastException. The module
 * is chosen once and then drives both the filter and which use case runs.
 */
package recordusecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.base.ErrorResult
import app.base.TicketData
import app.provider.AppProviders
import app.provider.BackgroundTask
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.runBlocking
import usecase.UseCaseExecutor

/**
 * Deletes one activity: the TicketData's id in its module (tasks, events, else calls), org and
 * department (createdTime slot), through that module's delete use case; deleteOnlyInDb removes it
 * from the local store only. Runs on the task runner's thread.
 */
class DeleteRecordUseCase : BackgroundTask() {

    class RequestValues(val ticketData: TicketData, val deleteOnlyInDb: Boolean) : TaskParam

    override fun perform(param: TaskParam) {
        val request = param as RequestValues
        val data = request.ticketData
        // Any module other than TASKS and EVENTS, unknown ones included, is deleted as a call.
        val module = when (data.module) {
            com.zoho.support.base.domain.model.Module.TASKS -> Module.TASKS
            com.zoho.support.base.domain.model.Module.EVENTS -> Module.EVENTS
            else -> Module.CALLS
        }
        // ids names only this record, e.g. id 42 becomes listOf("42").
        val filter = ModuleFilter(data.orgId, 0L, data.createdTime, module).apply { ids = listOf(data.id.toString()) }
        val executor = UseCaseExecutor.instance
        // runBlocking keeps perform synchronous: it returns only after the suspending delete has
        // finished.
        val result = runBlocking {
            when (module) {
                Module.TASKS -> executor.execute(AppProviders.UseCaseProvider.provideDeleteTask(),
                    app.tasks.usecase.DeleteTasksUseCase.RequestValues(filter, request.deleteOnlyInDb))
                Module.EVENTS -> executor.execute(AppProviders.UseCaseProvider.provideDeleteEvent(),
                    app.eventusecase.DeleteEventsUseCase.RequestValues(filter, request.deleteOnlyInDb))
                else -> executor.execute(AppProviders.UseCaseProvider.provideDeleteCall(),
                    calls.assign.DeleteCallsUseCase.RequestValues(filter, request.deleteOnlyInDb))
            }
        }
        // Each finished run makes one callback call, and any result other than Success or Failure
        // is reported as UNKNOWN_ERROR.
        when (result) {
            is Result2.Success<*> -> callback.onSuccess(result.data)
            is Result2.Failure -> callback.onError(result.error.toBaseErrorCode())
            else -> callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
        }
    }
}
