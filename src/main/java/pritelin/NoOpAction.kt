/*
 * A shared action that does nothing when invoked.
 */
package pritelin

internal object NoOpAction: () -> Unit {
    override fun invoke() {
    }

}
