/*
 * Immutable value describing one attachment, with size and time kept as strings.
 */
package app.im.model

data class IMAttachment(
    val id: String,
    val name: String,
    val size: String,
    val type: String,
    val createdTime: String,
    val url: String,
    val kind: String
)
