/*
 * Loads one time zone from the local TimeZoneStore for the filter and wraps it in a Response. Any
 * failure from the store is passed through unchanged.
 */
package domain

import ai.result.ModuleFilter
import ai.result.Result2
import app.timezone.TimeZoneStore
import base.BaseApplication
import usecase.TypedUseCase
import usecase.UseCase
import com.zoho.support.timezones.domain.model.TimeZones as TimeZoneItem

/** One stored time zone: the filter's description is its zone id. */
class TimeZoneSource(private val store: TimeZoneStore = TimeZoneStore.getInstance(BaseApplication.appContext)) :
    TypedUseCase<TimeZoneSource.Params, TimeZoneSource.Response>() {

    /**
     * A success whose data is not a TimeZones item still succeeds, with a null item. Every other
     * result is cast to Failure and returned as it is.
     */
    override suspend fun executeUseCase(requestValues: Params): Result2<Response> =
        when (val result = store.loadFromLocal(requestValues.filter)) {
            is Result2.Success<*> -> Result2.Success(Response(result.data as? TimeZoneItem))
            else -> result as Result2.Failure
        }

    data class Params(val filter: ModuleFilter, val isGlobalData: Boolean) : UseCase.RequestValues

    data class Response(val item: TimeZoneItem?) : UseCase.ResponseValue
}
