/*
 * Zero-argument callback that does nothing when it is invoked.
 */
package app.agent.photo

internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
