/*
 * Holds one custom module field's name, value and optional image URL.
 */
package agent

data class CustomModuleField(
    val fieldName: String,
    val fieldValue: String,
    val imageUrl: String? = null
)
