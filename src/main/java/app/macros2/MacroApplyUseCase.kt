/*
 * Runs a macro fetch for a module filter and reduces the outcome to a success flag; executeUseCase
 * only delegates to doExecute.
 */
package app.macros2

import ai.result.ModuleFilter
import ai.result.Result2
import macros.MacroRepository2
import usecase.TypedUseCase as UseCase

class MacroApplyUseCase(
    private val macroRepository: MacroRepository2
) : UseCase<MacroApplyUseCase.RequestValue, MacroApplyUseCase.ResponseValue>() {

    data class RequestValue(val filter : ModuleFilter) : UseCase.RequestValues
    data class ResponseValue(val success: Boolean) : UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: RequestValue) : Result2<ResponseValue> {
        return doExecute(requestValues)
    }

    protected suspend fun doExecute(requestValues: RequestValue): Result2<ResponseValue> {

        val result = macroRepository.fetchMacros(requestValues.filter)

        when(result) {
            is Result2.Success<*> -> {
                // The fetched data is discarded, so any Success yields ResponseValue(true).
                return Result2.Success(ResponseValue(true))
            }
            else -> {
                // Any other result is cast to Failure and passed through unchanged, so its error
                // reaches the caller.
                return result as Result2.Failure
            }
        }
    }
}
