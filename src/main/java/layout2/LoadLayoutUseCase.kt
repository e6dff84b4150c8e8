/*
 * Background task that returns a list of layouts, taken from cache unless the request asks for a
 * refresh. With refresh set, the repository's list fetch runs directly; otherwise the cached
 * lookup runs first, and only a null or empty cached list falls back to that fetch after a
 * progress report of 0. Both paths forward results and errors to the task's callback.
 */
package layout2

import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.AbstractProgressCallback
import app.callbacks2.NoOpCallback
import app.layout.db.EngagementRepository
import app.provider.BackgroundTask

class LoadLayoutUseCase(private val layoutsRepository: EngagementRepository) :
    BackgroundTask() {
    override fun perform(values: BackgroundTask.TaskParam) {
        // A TaskParam of any other type throws ClassCastException here.
        runLayoutRequest(values as LayoutRequestValues)
    }

    protected fun runLayoutRequest(requestValues: LayoutRequestValues) {
        // For example, LayoutRequestValues(filter, true) skips the cache and goes straight to
        // fetchLayoutsByFilter.
        if (requestValues.refresh) {
            this.fetchLayoutsByFilter(requestValues)
        } else {
            this.layoutsRepository.fetchCached(
                object : NoOpCallback() {
                    override fun onResult(data: Any?) {
                        this.handleLayouts(data as List<Any?>?)
                    }

                    fun handleLayouts(data: List<Any?>?) {
                        // For example, a cached list of two layouts succeeds at once, while an
                        // empty list is treated the same as no cache.
                        if (data != null && !data.isEmpty()) {
                            callback.onSuccess(LayoutResponseValue(data))
                        } else {
                            // Nothing cached: report progress and load the layouts instead
                            callback.onProgress(0)
                            fetchLayoutsByFilter(requestValues)
                        }
                    }

                    override fun onError(errorResponse: ErrorResult) {
                        callback.onError(errorResponse)
                    }
                }, requestValues.filter
            )
        }
    }

    private fun fetchLayoutsByFilter(requestValues: LayoutRequestValues) {
        try {
            this.layoutsRepository.fetchList(object : AbstractProgressCallback() {
                override fun onResult(item: Any?) {
                    this.handleLayouts(item as List<Any?>)
                }

                fun handleLayouts(data: List<Any?>) {
                    callback.onSuccess(LayoutResponseValue(data))
                }

                override fun onError(errorResponse: ErrorResult) {
                    callback.onError(errorResponse)
                }
            }, requestValues.filter)
        } catch (e: Exception) {
            // Catches only exceptions thrown while starting the fetch; errors reported later come
            // through onError.
            handleError(e)
        }
    }

    class LayoutRequestValues(val filter: TicketData, val refresh: Boolean) :
        BackgroundTask.TaskParam

    class LayoutResponseValue(val layouts: List<Any?>) :
        BackgroundTask.TaskResult
}
