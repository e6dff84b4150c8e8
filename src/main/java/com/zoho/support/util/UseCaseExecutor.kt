package com.zoho.support.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import result.UseCaseResult
import usecase.ResultCallback
import usecase.UseCase
import usecase.UseCaseHandler

object UseCaseExecutor {

    @JvmStatic
    fun execute(
        useCase: UseCase<UseCase.RequestValues>,
        requestValue: UseCase.RequestValues,
        callback: ResultCallback?
    ) {
        // Each call starts its own scope on the IO dispatcher and returns no handle, so the work
        // cannot be cancelled and outlives the caller.
        CoroutineScope(Dispatchers.IO).launch {
            val value = UseCaseHandler.instance.execute(useCase, requestValue)
            when (value) {
                is UseCaseResult.Success -> {
                    // Callbacks run on the main thread. A null callback still runs the use case
                    // and drops its result.
                    withContext(Dispatchers.Main) { callback?.onSuccess(value.data) }
                }
                is UseCaseResult.Failure -> {
                    withContext(Dispatchers.Main) { callback?.onError(value.error) }
                }
            }
        }
    }
}
