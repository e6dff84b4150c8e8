/*
 * Handles in-article search results. It stores the match count and, if a count label exists,
 * scrolls to the top when nothing matched or to the match otherwise. It then shows "current /
 * total" and refreshes the label's container.
 */
package com.zoho.desk.asap.common.utils

import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class UpdateWordCountLambda(
    private val textToSpeech: TextToSpeechImpl,
    private val uiHandler: ZPlatformOnDetailUIHandler?
) : Function2<Int, Int, Unit> {
    /**
     * totalCount is the total match count and scrollPosition the scroll position.
     */
    override fun invoke(totalCount: Int, scrollPosition: Int) {
        textToSpeech.inArticleTotalFoundWordsCount = totalCount
        // Without a label view the count is still stored, but no scrolling or label update occurs.
        textToSpeech.inArticleTotalWordCountLabelView?.let {
            if (totalCount == 0) {
                // With zero matches the index resets to 1 while the label shows 0.
                textToSpeech.inArticleCurrentHighlightedIndex = 1
                textToSpeech.scrollview?.key?.let { scrollViewKey ->
                    uiHandler?.scrollTo(0, 0, true, scrollViewKey)
                }
            } else {
                uiHandler?.let { handler -> textToSpeech.scroll(handler, scrollPosition) }
            }
            // With 3 matches and index 2 the label reads "2 / 3", and with none it reads "0 / 0".
            it.setData(
                "${if (totalCount == 0) 0 else textToSpeech.inArticleCurrentHighlightedIndex}" + " / " + totalCount
            )
            uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.container, it)
        }
    }
}
