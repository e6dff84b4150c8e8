package usecase

import e50.c1_2
import kotlinx.coroutines.withContext

class UseCaseExecutor private constructor() {

    /**
     * Assigns values onto the passed use case, then runs it on the dispatcher from c1_2.b(),
     * suspending the caller until it finishes.
     */
    suspend fun execute(useCase: UseCase, values: UseCase.RequestValues): Any? {
        useCase.requestValues = values
        return withContext(c1_2.b()) {
            useCase.run()
        }
    }

    companion object {

        @Volatile
        private var frontInstance: UseCaseExecutor? = null


        val instance: UseCaseExecutor
            get() {
                // Fast path skips the lock; @Volatile makes the published instance visible to
                // other threads.
                frontInstance?.let { return it }
                synchronized(this) {
                    val executor = UseCaseExecutor()
                    frontInstance = executor
                    return executor
                }
            }


    }

}
