/*
 * Singleton callback that does nothing when it is invoked.
 */
package app.genai.compose

internal object EmptyAction : () -> Unit {
    override fun invoke() { }
}
