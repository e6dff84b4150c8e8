package app.module2

import com.zoho.support.coroutinebase.domain.model.ErrorResponse

sealed class ModuleResult {
    /**
     * The only success case; failures carry an ErrorResponse instead.
     */
    data class Loaded(val isFromViewFetchFailure : Boolean) : ModuleResult()

    class ErrorResult(val errorResponse: ErrorResponse) : ModuleResult()
}
