package usecase

import ai.result.Result2

/**
 * A use case typed by its request (Q) and response (R) values. Its RequestValues and ResponseValue
 * are UseCase's, so its values pass wherever UseCase's do (UseCaseExecutor, ResultCallback).
 */
abstract class TypedUseCase<Q : UseCase.RequestValues, R> {
    interface RequestValues : UseCase.RequestValues
    interface ResponseValue : UseCase.ResponseValue

    suspend fun run(requestValues: Q): Result2<R> = executeUseCase(requestValues)

    protected abstract suspend fun executeUseCase(requestValues: Q): Result2<R>
}
