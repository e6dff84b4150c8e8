/*
 * Pairs a numeric error code with its message as an immutable value.
 */
package app.im.model

data class IMClientError(
    val errorCode: Int,
    val errorMessage: String
)
