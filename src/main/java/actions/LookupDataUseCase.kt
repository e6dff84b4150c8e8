/*
 * Loads lookup records for a filter by choosing one of three repository calls and passing the
 * outcome to the inherited callback. perform casts the generic TaskParam to
 * LookupDataRequestValues and hands it to executeLoad. executeLoad flags the filter, picks
 * refreshRecords, replaceRecords or saveRecords from the two booleans, and passes in an anonymous
 * ResultCallback. Each callback copies a List result into a LookupDataResponseValue for onSuccess
 * and forwards errors to onError. Cancellation is not passed on.
 */
package actions

import app.base.ErrorResult
import app.callbacks2.ResultCallback
import app.lookup.LookupSourceRegistry
import app.provider.BackgroundTask
import com.zoho.support.lookup.domain.model.LookupFilter

class LookupDataUseCase(
    private val repository: LookupSourceRegistry
) : BackgroundTask() {

    class LookupDataRequestValues(
        val filter: LookupFilter,
        val isFromNetwork: Boolean,
        val isLoadMore: Boolean,
        val isSortAscending: Boolean
    ) : TaskParam

    class LookupDataResponseValue(
        val lookupDataList: MutableList<*>,
        val isSortAscending: Boolean
    ) : TaskResult

    /**
     * Passing any other TaskParam type makes this cast throw ClassCastException.
     */
    override fun perform(param: TaskParam) = perform(param as LookupDataRequestValues)

    fun perform(requestValues: LookupDataRequestValues) {
        executeLoad(requestValues)
    }



    protected fun executeLoad(requestValues: LookupDataRequestValues) {
        // The flag is added before branching, so whichever repository call runs receives the
        // flagged filter.
        requestValues.filter.addFlag(1)

        // Example: isFromNetwork=true with isLoadMore=true goes to refreshRecords, true with false
        // goes to replaceRecords, and false goes to saveRecords whatever isLoadMore is.
        if (requestValues.isFromNetwork) {
            if (requestValues.isLoadMore) {
                repository.refreshRecords(object : ResultCallback<Any> {
                    override fun onResult(result: Any) {
                        handleData(result as List<*>)
                    }

                    override fun onCancel() {}

                    override fun onError(errorResponse: ErrorResult) {
                        callback.onError(errorResponse)
                    }

                    fun handleData(data: List<*>) {
                        // The sort flag in the response is set by the path rather than taken from
                        // the request: true for both network paths and false for the saveRecords
                        // path.
                        callback.onSuccess(LookupDataResponseValue(data.toMutableList(), true))
                    }
                }, requestValues.filter)
            } else {
                repository.replaceRecords(object : ResultCallback<Any> {
                    override fun onResult(result: Any) {
                        handleData(result as List<*>)
                    }

                    override fun onCancel() {}

                    override fun onError(errorResponse: ErrorResult) {
                        callback.onError(errorResponse)
                    }

                    fun handleData(data: List<*>) {
                        callback.onSuccess(LookupDataResponseValue(data.toMutableList(), true))
                    }
                }, requestValues.filter)
            }
        } else {
            repository.saveRecords(object : ResultCallback<Any> {
                override fun onResult(result: Any) {
                    handleData(result as List<*>)
                }

                override fun onCancel() {}

                override fun onError(errorResponse: ErrorResult) {
                    callback.onError(errorResponse)
                }

                fun handleData(data: List<*>) {
                    callback.onSuccess(LookupDataResponseValue(data.toMutableList(), false))
                }
            }, requestValues.filter)
        }
    }
}
