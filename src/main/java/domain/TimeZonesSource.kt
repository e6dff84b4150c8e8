package domain

import ai.result.ModuleFilter
import ai.result.Result2
import app.timezone.TimeZoneStore
import base.BaseApplication
import usecase.TypedUseCase
import usecase.UseCase
import com.zoho.support.timezones.domain.model.TimeZones as TimeZoneItem

/**
 * The time zones of the filter (page, search, exclusions) from the local store; with
 * isGlobalData the server's list replaces the stored one first.
 */
class TimeZonesSource(private val store: TimeZoneStore = TimeZoneStore.getInstance(BaseApplication.appContext)) :
    TypedUseCase<TimeZonesSource.Params, TimeZonesSource.Message>() {

    override suspend fun executeUseCase(requestValues: Params): Result2<Message> {
        val result = if (requestValues.isGlobalData) store.refreshItems(requestValues.filter, true)
        else store.readLocal(requestValues.filter)
        return when (result) {
            is Result2.Success<*> -> Result2.Success(Message((result.data as? Iterable<*>)?.filterIsInstance<TimeZoneItem>() ?: emptyList()))
            else -> result as Result2.Failure
        }
    }

    data class Params(val filter: ModuleFilter, val isGlobalData: Boolean) : UseCase.RequestValues

    data class Message(val items: List<TimeZoneItem>) : UseCase.ResponseValue
}
