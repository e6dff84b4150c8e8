/*
 * Callback that toggles play and pause on the details binder, passing the binder's own UI handler.
 */
package com.zoho.desk.asap.kb.databinders

internal class ArticleTtsToggleHandler (private var detailsBinder : ArticleDetailsBinder) : () -> Unit{
    override fun invoke() {
        detailsBinder.togglePlayAndPause(uiHandler = detailsBinder.uiHandler)
    }
}
