/*
 * Base use case: set requestValues before run(), which passes them to executeUseCase.
 */
package usecase

abstract class UseCase {
    interface RequestValues
    interface ResponseValue
    lateinit var requestValues: RequestValues

    suspend fun run() = executeUseCase(requestValues)

    protected abstract suspend fun executeUseCase(requestValues: RequestValues): Any?
}
