/*
 * Starts a save by reading a string through SaveDialogContent.titleOf(title).m(). That string
 * goes, with onSave and onDismiss, to the suspending DialogComposables.performSave. Two lambdas
 * let performSave write the busy flag and the error text back into the busy and error states
 * through DialogComposables.setBusy and setError.
 */
package app.colors

import b1.e2_2
import e50.o0_2
import kotlin.jvm.functions.Function0

suspend fun SaveActionCoroutine(
    onSave: (String, String) -> Unit,
    onDismiss: Function0<Unit>,
    title: e2_2<*>,
    busy: e2_2<Boolean>,
    error: e2_2<String>,
) {
    val text = loadSuitePath(title)
    // The lambdas bind the busy and error states here, so runSuiteSave and performSave see only
    // plain Boolean and String setters.
    runSuiteSave(text, onSave, { updateFlag(busy, it) }, { updateText(error, it) }, onDismiss)

}

private fun loadSuitePath(title: e2_2<*>): String {
    val text = SaveDialogContent.titleOf(title).m()
    return text
}

private suspend fun runSuiteSave(
    text: String,
    onSave: (String, String) -> Unit,
    updateFlag: (Boolean) -> Unit,
    updateText: (String) -> Unit,
    onDismiss: Function0<Unit>,
) {
    DialogComposables.performSave(
        text,
        onSave,
        { updateFlag(it) },
        { updateText(it) },
        onDismiss
    )
}

private fun updateFlag(state: e2_2<Boolean>, v: Boolean) {
    DialogComposables.setBusy(state, v)
}

private fun updateText(state: e2_2<String>, v: String) {
    DialogComposables.setError(state, v)
}
