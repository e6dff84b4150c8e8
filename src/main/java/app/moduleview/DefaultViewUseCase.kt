/*
 * Picks the one module view to open by default, trying several repository lookups in turn until
 * one yields a view. executeUseCase casts the generic request to RequestValue and hands it to
 * loadDefaultView. loadDefaultView writes entityId and sortFields into the caller's filter as it
 * goes, so that filter is changed after the call. The result is a Success wrapping ResponseValue,
 * a NOT_FOUND Failure when every lookup comes up empty, or UNSUCCESSFUL_DB_ACTION when an
 * SQLiteException is thrown.
 */
package app.moduleview

import android.database.sqlite.SQLiteException
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import obratia.ModuleViewsManager
import app.velmetia.ModuleView
import ai.result.ModuleFilter
import ai.result.Result2
import usecase.UseCase

class DefaultViewUseCase(private val repository: ModuleViewsManager) : UseCase() {
    override suspend fun executeUseCase(requestValues: RequestValues): Any? {
        // The cast throws ClassCastException if any other RequestValues type is passed in.
        return loadDefaultView(requestValues as RequestValue)
    }

    // Tries the selected view, then the view with the default name, then the first non-archived cached or fetched view
    protected suspend fun loadDefaultView(request: RequestValue): Result2<Any?> {
        try {
            var moduleView: ModuleView? = null

            val selectedViewId = repository.getSelectedViewId(request.filter)

            // Both 0 and -1 mean no stored selection, so the local lookup by id is skipped.
            if (selectedViewId != 0L && selectedViewId != -1L) {
                // The id stays set on the shared filter, so the name, list and fetch lookups below
                // also run with this entityId.
                request.filter.entityId = selectedViewId
                val selectedViewResult = repository.loadFromLocal(request.filter)
                if (selectedViewResult is Result2.Success<*>) {
                    moduleView = selectedViewResult.data as ModuleView
                }
            }

            if (moduleView == null) {
                moduleView = (repository.getViewByName(request.filter, request.defaultViewName) as? Result2.Success<*>)?.data as ModuleView?
            }

            if (moduleView == null) {
                // The list read below runs without the caller's sort fields; the first
                // non-archived view it returns is taken.
                request.filter.sortFields = emptyList()

                // Any non-Success result becomes null through the safe casts, which lets the
                // remote fetch below run.
                moduleView = ((repository.readLocal(request.filter) as? Result2.Success<*>)?.data as Iterable<ModuleView>?)
                        ?.firstOrNull { !it.isArchivedView }
            }

            if (moduleView == null) {
                moduleView = ((repository.refreshItems(request.filter) as? Result2.Success<*>)?.data as Iterable<ModuleView>?)
                        ?.firstOrNull { !it.isArchivedView }
            }

            return if (moduleView == null) {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
            } else {
                Result2.Success(ResponseValue(moduleView))
            }

        } catch (e: SQLiteException) {
            // Only SQLiteException is turned into a Failure; any other exception reaches the
            // caller.
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION))
        }
    }

    class RequestValue(val filter: ModuleFilter, val defaultViewName: String) : RequestValues

    class ResponseValue(val moduleView: ModuleView) : UseCase.ResponseValue
}
