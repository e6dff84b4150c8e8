/*
 * Asks the web view binder to highlight the current search text, passing the 1-based highlighted
 * index as 0-based, and reports results to InArticleSearchHighlightCallback.
 */
package com.zoho.desk.asap.common.utils

import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler

class HighlightWordsCoroutine(private val tts: TextToSpeechImpl, private val handler: ZPlatformOnDetailUIHandler?) {
    fun run() {
        tts.articleWebViewBinder?.apply {
            highLightWords(tts.inArticleSearchedText,
                tts.inArticleCurrentHighlightedIndex - 1, InArticleSearchHighlightCallback(tts, handler))
        }
    }
}
