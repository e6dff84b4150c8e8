/*
 * Loads macros for a module filter, from local storage or, when refresh is set, from the
 * repository's sync or refresh path. executeUseCase delegates to doExecute, which makes one
 * repository call, then copies a successful result into a Macro list or passes a failure through.
 */
package app.macros2

import ai.result.ModuleFilter
import ai.result.Result2
import macros.MacroRepository2
import macros.Macro
import usecase.TypedUseCase as UseCase

class MacroListUseCase(
        private val macroRepository: MacroRepository2
): UseCase<MacroListUseCase.RequestValue, MacroListUseCase.ResponseValue>() {

    data class RequestValue(val filter : ModuleFilter, val refresh : Boolean) : UseCase.RequestValues
    data class ResponseValue(val items : List<Macro>) : UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: RequestValue) : Result2<ResponseValue> {
        return doExecute(requestValues)
    }

    protected suspend fun doExecute(requestValues: RequestValue): Result2<ResponseValue> {

        // Example: refresh true with modifiedAt 0 calls refreshItems(filter, true), while
        // modifiedAt 5 calls syncMacros(filter).
        val result: Result2<*> = if (requestValues.refresh){
            // A filter without a modification time gets a full refresh instead of a sync
            if (requestValues.filter.modifiedAt != 0L) {
                macroRepository.syncMacros(requestValues.filter)
            } else {
                macroRepository.refreshItems(requestValues.filter, true)
            }
        } else {
            macroRepository.readLocal(requestValues.filter)
        }

        when(result) {
            is Result2.Success -> {
                @Suppress("UNCHECKED_CAST")
                return Result2.Success(ResponseValue((result.data as List<Macro>).toList()))
            }
            else ->{
                return result as Result2.Failure
            }
        }
    }
}
