package ai.model

/**
 * A language the AI features support: its shown name, its code and its text direction.
 */
data class DirectedEntry(
    val displayName: String,
    val name: String,
    val direction: String,
) {
    /** The language code (the "name" field). */
    val code: String get() = name
}
