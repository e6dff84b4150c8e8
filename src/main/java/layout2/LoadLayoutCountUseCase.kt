/*
 * Background task that answers with the cached record layout when that layout has properties, and
 * otherwise loads one through the repository. The cached lookup runs first with the request's
 * filter; an empty or missing cached layout triggers the second fetch, preceded by a progress
 * report of 0. Results and errors from both callbacks go to the task's callback.
 */
package layout2

import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.NoOpCallback
import app.form.RecordLayout
import app.layout.db.EngagementRepository
import app.provider.BackgroundTask

class LoadLayoutCountUseCase(private val layoutsRepository: EngagementRepository) :
    BackgroundTask() {
    override fun perform(values: BackgroundTask.TaskParam) {
        // Any other TaskParam type throws ClassCastException here.
        runLayoutCountRequest(values as CountRequestValues)
    }

    protected fun runLayoutCountRequest(requestValues: CountRequestValues) {
        this.layoutsRepository.fetchCached(object : NoOpCallback() {
            override fun onResult(data: Any?) {
                this.handleCached(data as RecordLayout?)
            }

            fun handleCached(data: RecordLayout?) {
                // A null layout or null properties both count as size 0, which sends the request
                // to the fallback fetch.
                var size: Int = 0
                if (data != null) {
                    val props = data.getProperties()
                    size = if (props != null) props.size else 0
                }

                if (size > 0) {
                    // size above 0 is reachable only when data is non-null, so the non-null
                    // assertion cannot fail.
                    callback.onSuccess(CountResponseValue(data!!))
                } else {
                    // Nothing cached: report progress and load the layout instead
                    callback.onProgress(0)
                    fetchLayoutCount(requestValues)
                }
            }

            override fun onError(errorResponse: ErrorResult) {
                callback.onError(errorResponse)
            }
        }, requestValues.filter)
    }

    private fun fetchLayoutCount(requestValues: CountRequestValues) {
        try {
            this.layoutsRepository.fetchRecord(object : NoOpCallback() {
                override fun onResult(item: Any?) {
                    this.handleLayout(item as RecordLayout?)
                }

                fun handleLayout(data: RecordLayout?) {
                    // The loaded layout is passed on even when null, unlike on the cached path.
                    callback.onSuccess(CountResponseValue(data))
                }

                override fun onError(errorResponse: ErrorResult) {
                    callback.onError(errorResponse)
                }
            }, requestValues.filter)
        } catch (e: Exception) {
            // Catches only exceptions thrown while starting the fetch; failures reported later
            // arrive through onError.
            handleError(e)
        }
    }

    class CountRequestValues(val filter: TicketData) :
        BackgroundTask.TaskParam

    class CountResponseValue(val response: RecordLayout?) :
        BackgroundTask.TaskResult
}
