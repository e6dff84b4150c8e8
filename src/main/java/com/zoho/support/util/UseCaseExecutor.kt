/*
 * Runs a use case through the shared handler on the IO dispatcher and passes its success data or
 * error to an optional callback on the main dispatcher. Each call starts a coroutine in a new
 * scope and returns at once, before the result is ready.
 */
package com.zoho.support.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ai.result.Result2 as UseCaseResult
import usecase.ResultCallback
import usecase.TypedUseCase
import usecase.UseCase
import usecase.UseCaseExecutor as UseCaseHandler

object UseCaseExecutor {

    @JvmStatic
    fun execute(
        useCase: UseCase,
        requestValue: UseCase.RequestValues,
        callback: ResultCallback?
    ) {
        // The callback is invoked only after the use case completes; with a null callback the use
        // case still runs and its result is dropped.
        CoroutineScope(Dispatchers.IO).launch {
            val value = UseCaseHandler.instance.execute(useCase, requestValue)
            when (value) {
                is UseCaseResult.Success<*> -> {
                    // Success data is cast to UseCase.ResponseValue, which throws
                    // ClassCastException inside the coroutine if the data is of some other type.
                    withContext(Dispatchers.Main) { callback?.onSuccess(value.data as UseCase.ResponseValue) }
                }
                is UseCaseResult.Failure -> {
                    withContext(Dispatchers.Main) { callback?.onError(value.error) }
                }
            }
        }
    }

    /** The same for a typed use case: runs it on the IO dispatcher and hands its result to callback on the main thread. */
    @JvmStatic
    fun <Q : UseCase.RequestValues, R> execute(
        useCase: TypedUseCase<Q, R>,
        requestValue: Q,
        callback: ResultCallback?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            when (val value = UseCaseHandler.instance.execute(useCase, requestValue)) {
                is UseCaseResult.Success -> withContext(Dispatchers.Main) { callback?.onSuccess(value.data as UseCase.ResponseValue) }
                is UseCaseResult.Failure -> withContext(Dispatchers.Main) { callback?.onError(value.error) }
            }
        }
    }
}
