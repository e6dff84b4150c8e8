/*
 * Two possible outcomes of a dialog, dismissed or confirmed, each a singleton case.
 */
package app.colors

sealed class DialogAction {
    object Dismiss : DialogAction()
    object Confirm : DialogAction()
}
