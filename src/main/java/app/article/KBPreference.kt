/*
 * Stores one key and value preference setting for an organisation.
 */
package app.article

data class KBPreference(
	val orgId: Long,
	val preferenceKey: String,
	val preferenceValue: String
)
