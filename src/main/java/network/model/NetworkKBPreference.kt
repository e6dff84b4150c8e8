/*
 * Holds one organisation's preference under a key; its value is untyped and nullable.
 */
package network.model

data class NetworkKBPreference(
    val orgId: Long,
    val preferenceKey: String,
    val value: Any?
)
