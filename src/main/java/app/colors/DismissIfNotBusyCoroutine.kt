/*
 * Reads the busy flag through DialogComposables.isBusy and calls h() on onDismiss only when that
 * flag is false. When the flag is true, nothing happens.
 */
package app.colors

import b1.e2_2
import e50.o0_2
import v1.w_2

suspend fun DismissIfNotBusyCoroutine(onDismiss: w_2, isBusy: e2_2<Boolean>) {
    val busy = loadBusyState(isBusy)
    decideDismiss(onDismiss, busy)
}

private fun loadBusyState(state: e2_2<Boolean>): Boolean {
    return DialogComposables.isBusy(state)
}

private fun decideDismiss(onDismiss: w_2, busy: Boolean) {
    if (busy) return
    onDismiss.h()
}
