/*
 * Runs as a background task that loads portal editions with the application context and, once the
 * loader calls back, reports success with a null result through the inherited callback.
 */
package app.tasks.usecase

import app.content.PortalEditionsLoader
import app.provider.BackgroundTask
import com.zoho.support.util.AppConstants

class SyncTasksUseCase : BackgroundTask() {

    class RequestValues : BackgroundTask.TaskParam
    abstract class ResponseValues : BackgroundTask.TaskResult

    override fun perform(taskParam: BackgroundTask.TaskParam) {
        // The parameter must be a RequestValues or the cast throws.
        syncTasks(taskParam as RequestValues)
    }

    protected fun syncTasks(requestValues: RequestValues) {
        PortalEditionsLoader.loadPortalEditions(
            AppConstants.appContext,
            object : PortalEditionsLoader.DataLoadedCallback {
                override fun onDataLoaded() {
                    callback.onSuccess(null)
                }
            },
        )
    }
}
