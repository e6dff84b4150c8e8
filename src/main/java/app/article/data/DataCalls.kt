package app.article.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs a knowledge-base request on the IO dispatcher and gives its result. */
suspend fun <T> runDataCall(block: suspend () -> ArticleHistoryResult<T>): ArticleHistoryResult<T> =
    withContext(Dispatchers.IO) { block() }

/**
 * Turns the Result a repository call returned (handed over untyped) into an ArticleHistoryResult:
 * a success keeps its value, a failure its exception.
 */
fun wrapDataResult(outcome: Any?): ArticleHistoryResult<Any?> {
    val result = outcome as Result<*>
    return result.fold(
        onSuccess = { ArticleHistoryResult.Success(it) },
        onFailure = { ArticleHistoryResult.Failure(ArticleHistoryError(it)) },
    )
}
