/*
 * When the window regains focus while the given view still holds focus, the keyboard is requested
 * for it. The listener then removes itself, so it runs once. setFocusedView must be called first,
 * or check throws IllegalStateException.
 */
package app.chat3

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

/**
 * Shows soft input when the window gains focus while the view has focus.
 */
class SoftInputFocusListener : ViewTreeObserver.OnWindowFocusChangeListener {
    private var focusedView: View? = null

    fun setFocusedView(view: View?) {
        focusedView = view
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        check(focusedView != null) { "Focused view must not be null to perform soft input trigger." }

        if (hasFocus) {
            if (focusedView!!.hasFocus()) {
                val inputMethodManager =
                    focusedView!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(focusedView, 0)
            }
        }
        // Runs even when no focus was gained, so one callback always unregisters it.
        focusedView!!.viewTreeObserver.removeOnWindowFocusChangeListener(this)
    }
}
