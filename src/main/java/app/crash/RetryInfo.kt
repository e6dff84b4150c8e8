/*
 * Retry count with first and last attempt timestamps, each nullable.
 */
package app.crash

data class RetryInfo(
    val retryCount: Int?,
    val firstAttemptTimestamp: Long?,
    val lastAttemptTimestamp: Long?
)
