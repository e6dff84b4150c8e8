/*
 * Pairs an optional encrypted body string with its required header.
 */
package payload.crypt

data class EncryptedData(
    val body: String?,
    val header: String,
)
