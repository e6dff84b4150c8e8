/*
 * Wraps any result value; done is the shared completion value holding Unit.
 */
package app.result2

sealed interface Outcome {
    val value: Any?

    @JvmInline
    value class Value(override val value: Any?) : Outcome

    companion object {
        val done = Value(Unit)
    }
}
