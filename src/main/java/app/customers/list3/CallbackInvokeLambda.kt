/*
 * Calls the optional Int callback with 4, or does nothing when it is null.
 */
package app.customers.list3

class CallbackInvokeLambda(private val callback: ((Int) -> Unit)?) {
    public final fun invoke() {
        this.callback?.invoke(4)
    }
}
