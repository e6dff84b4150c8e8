/*
 * Pairs an optional encrypted map, with untyped entries, with an optional header.
 */
package payload.crypt

data class EncryptedDataMap(
    val encryptedMap: Map<*, *>?,
    val header: String?,
)
