/*
 * Public no-argument callback that toggles play and pause on the details binder with that binder's
 * UI handler.
 */
package com.zoho.desk.asap.kb.databinders

class ArticleTtsToggleListener(private var detailsBinder: ArticleDetailsBinder) : () -> Unit {
    override fun invoke() {
        detailsBinder.togglePlayAndPause(uiHandler = detailsBinder.uiHandler)
    }
}
