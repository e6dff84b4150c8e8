package app.module2

import com.zoho.support.coroutinebase.domain.model.ErrorResponse

/** The outcome of a module's view fetch, as the module list screen collects it. */
sealed class ModuleResult {
    /**
     * The only success case; failures carry an ErrorResponse instead.
     */
    data class Loaded(val isFromViewFetchFailure : Boolean) : ModuleResult()

    class Error(val errorResponse: ErrorResponse) : ModuleResult()
}
