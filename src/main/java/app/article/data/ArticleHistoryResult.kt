package app.article.data

/**
 * What a knowledge-base request hands to the screens: the value it produced, or the error that
 * stopped it.
 */
sealed class ArticleHistoryResult<out T> {
    data class Success<out T>(val value: T) : ArticleHistoryResult<T>()

    data class Failure(val error: ArticleHistoryError) : ArticleHistoryResult<Nothing>()
}

/** The cause of a failed request; null when the request failed without one. */
data class ArticleHistoryError(val exception: Throwable?)
