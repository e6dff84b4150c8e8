/*
 * Resets in-article search state when a search term is present. It rewinds the reading offset,
 * re-requests the plain text and throws the result away, and puts the search text back in the
 * search view. It then sets the counter to 0/0, pushes both views to the container segment, and
 * re-runs highlighting on the main thread.
 */
package com.zoho.desk.asap.common.utils

import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ArticleSearchResetCoroutine(private val tts: TextToSpeechImpl, private val handler: ZPlatformOnDetailUIHandler?) {
    fun run() {
        // An empty search text means there is nothing to reset, so the method does nothing.
        if (tts.inArticleSearchedText.isNotEmpty()) {
            tts.currentReadingLineOffset = 0;
            // IgnoreContentHtmlCallback drops the plain-text result, so only the binder call
            // itself has an effect here.
            tts.articleWebViewBinder?.getAsPlainText(tts.initialTagRemovedHtmlContent, IgnoreContentHtmlCallback)
            tts.inArticleSearchView?.setData(tts.inArticleSearchedText)
            tts.inArticleTotalWordCountLabelView?.setData("0/0");
            handler?.updateSegmentItemUI(
                ZPSegmentType.container,
                ZDPCommonUtil.getInstance(
                    tts.context
                ).updateViews(
                    tts.inArticleTotalWordCountLabelView,
                    tts.inArticleSearchView
                )
            )
            // Highlighting is launched on the main dispatcher in a fresh scope, and run() returns
            // without waiting for it.
            CoroutineScope(Dispatchers.Main).launch {
                HighlightWordsCoroutine(tts, handler).run()
            }
        }
    }
}
