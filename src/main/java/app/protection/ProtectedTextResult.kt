/*
 * Gives one item's protection outcome by index, with an optional protection id.
 */
package app.protection

data class ProtectedTextResult(
    val index: Int,
    val status: String,
    val protectionId: String?,
    val errorCode: String
)
