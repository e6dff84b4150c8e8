/*
 * Wraps the callback of every text-selection action mode the WebView starts, in both
 * startActionMode overloads, and passes everything else to the original. The wrapper appends one
 * always-shown item titled actionTitle. Tapping it hands onAddSelection a callback that finishes
 * the mode. The toolbar therefore stays open until the caller invokes that callback.
 */
package app.views

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.textclassifier.TextClassifier
import android.webkit.WebView

/**
 * WebView subclass that configures text selection with a custom action button.
 *
 * Adds a customizable button to the text selection action mode that triggers
 * [onAddSelection] and manages the action mode lifecycle.
 *
 * The system TextClassifier is disabled on API 27 and above.
 */
internal class SelectionWebView(
    context: Context,
    private val actionTitle: String,
    private val onAddSelection: (onDismiss: () -> Unit) -> Unit,
) : WebView(context) {

    init {
        // setTextClassifier exists on WebView only from API 27, so this check keeps older devices
        // from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            textClassifier = TextClassifier.NO_OP
        }
    }

    /**
     * A null callback stays null rather than being wrapped.
     */
    override fun startActionMode(callback: ActionMode.Callback?): ActionMode? =
        super.startActionMode(callback?.let { ActionModeCallbackWrapper(it) })

    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? =
        super.startActionMode(callback?.let { ActionModeCallbackWrapper(it) }, type)

    private inner class ActionModeCallbackWrapper(
        private val delegate: ActionMode.Callback,
    ) : ActionMode.Callback2() {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // The delegate runs first so its items already exist when the custom item is appended.
            // Its result is returned unchanged, so a false still cancels the mode.
            val result = delegate.onCreateActionMode(mode, menu)

            // This id is how onActionItemClicked recognizes the custom item, so it must not clash
            // with ids the delegate adds.
            menu.add(Menu.NONE, ADD_SELECTION_ACTION_ID, Menu.NONE, actionTitle)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

            return result
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean =
            delegate.onPrepareActionMode(mode, menu)

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            if (item.itemId == ADD_SELECTION_ACTION_ID) {
                // The click is consumed without finishing the mode. Finishing happens only when
                // onAddSelection calls the callback it was given.
                onAddSelection { finishMode(mode) }
                return true
            }

            return delegate.onActionItemClicked(mode, item)
        }

        override fun onDestroyActionMode(mode: ActionMode) = delegate.onDestroyActionMode(mode)

        // A Callback2 delegate supplies the selection bounds used to place the floating toolbar.
        // Otherwise the default Callback2 bounds apply.
        override fun onGetContentRect(mode: ActionMode, view: View, outRect: Rect) {
            if (delegate is ActionMode.Callback2) delegate.onGetContentRect(mode, view, outRect)
            else super.onGetContentRect(mode, view, outRect)
        }

        private fun finishMode(mode: ActionMode) = mode.finish()
    }

    companion object {
        private const val ADD_SELECTION_ACTION_ID = 2131517121
    }
}
