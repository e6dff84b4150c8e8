package usecase

import ai.result.Result2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UseCaseExecutor private constructor() {

    /**
     * Assigns values onto the passed use case, then runs it on the IO dispatcher,
     * suspending the caller until it finishes.
     */
    suspend fun execute(useCase: UseCase, values: UseCase.RequestValues): Any? {
        useCase.requestValues = values
        return withContext(Dispatchers.IO) {
            useCase.run()
        }
    }

    /** The same for a typed use case: runs it with values on the IO dispatcher and gives its result. */
    suspend fun <Q : UseCase.RequestValues, R> execute(useCase: TypedUseCase<Q, R>, values: Q): Result2<R> =
        withContext(Dispatchers.IO) { useCase.run(values) }

    companion object {

        @Volatile
        private var frontInstance: UseCaseExecutor? = null


        @get:JvmName("sharedInstance")
        val instance: UseCaseExecutor
            get() {
                // Fast path skips the lock; @Volatile makes the published instance visible to
                // other threads.
                frontInstance?.let { return it }
                synchronized(this) {
                    frontInstance?.let { return it }
                    val executor = UseCaseExecutor()
                    frontInstance = executor
                    return executor
                }
            }

        /** The shared executor ([instance]), as callers written against a getInstance() accessor read it. */
        @JvmStatic
        fun getInstance(): UseCaseExecutor = instance


    }

}
