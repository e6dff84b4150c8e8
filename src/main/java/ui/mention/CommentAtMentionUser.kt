package ui.mention

/**
 * A user offered for mention. Email is the only field that may be null.
 */
data class CommentAtMentionUser(
    val displayValue: String,
    val actualValue: String,
    val isActive: Boolean,
    val imageURL: String,
    val email: String?
)
