package callbacks

import android.view.View
import android.webkit.WebResourceResponse
import android.webkit.WebView

/**
 * What the rich-text editor reports to the screen that hosts it: content and text changes, focus,
 * taps on images and links, touch release, resource requests of its page, and errors.
 */
interface Communicator {
    fun onContentChanged(content: String)
    fun onTextChanged()
    fun onFocusChanged(hasFocus: Boolean)
    fun onImageClick(view: View, src: String?)
    fun onLinkClick(link: String?)
    fun onTouchReleased()
    fun interceptRequest(view: WebView, url: String): WebResourceResponse?
    fun onError(errorMsg: String)
}
