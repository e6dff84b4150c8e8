package callbacks

import android.view.View
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.editor.util.FormatState

/**
 * What the rich-text editor's web view reports to the editor view around it (the toolbar):
 * content, formats at the cursor, colours, undo/redo state and errors.
 */
interface ChildToParentCommunicator {
    fun getFormateSelectedUtil(): FormatState
    fun onContentSet(contentStr: String)
    fun onContentChanged(content: String)
    fun onFocusChanged(hasFocus: Boolean)
    fun onImageSelected(view: View, src: String)
    fun onInterceptRequest(view: WebView, url: String): WebResourceResponse?
    fun onLinkClicked(link: String)
    fun onError(errorMsg: String)
    fun onEditorReady()
    fun onEditorLoaded()
    fun onColorSelected(selectedColorResValue: Int, isForFontSelected: Boolean)
    fun onUndoRequested()
    fun onUndoRedoStateChanged(undoAvailable: Boolean, redoAvailable: Boolean)
}
