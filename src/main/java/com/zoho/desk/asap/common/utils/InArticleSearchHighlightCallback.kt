/*
 * Handles a highlight result by storing the found count, scrolling to the match or to the top, and
 * pushing the updated counter label to the container segment.
 */
package com.zoho.desk.asap.common.utils

import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType

class InArticleSearchHighlightCallback(private val tts: TextToSpeechImpl, private val handler: ZPlatformOnDetailUIHandler?): (Int,Int) -> Unit {
    override fun invoke(foundWordsCount: Int, index: Int) {
        onSearchCountChanged(foundWordsCount, index);
    }
    private fun onSearchCountChanged(inArticleTotalFoundWordsCount: Int, index: Int) {
        // Stored before the label check, so the count is updated even when no label view exists.
        tts.inArticleTotalFoundWordsCount = inArticleTotalFoundWordsCount
        // The index reset and both scroll paths sit inside this block, so they are skipped when no
        // label view is set.
        tts.inArticleTotalWordCountLabelView?.apply {
            if (inArticleTotalFoundWordsCount == 0) {
                // With no match, the current index goes back to 1 and the scroll view moves to the
                // top, but only if it has a key.
                tts.inArticleCurrentHighlightedIndex = 1
                // Scroll to start of words
                tts.scrollview?.key?.let { key ->
                    handler?.scrollTo(0, 0, true, key)
                }
            }
            else {
                handler?.let {
                    tts.scroll(it, index);
                }
            }
            // Reads, for example, 2 / 5, or 0 / 0 when nothing matched, because the reset index 1
            // is not shown.
            this.setData(
                "${if (inArticleTotalFoundWordsCount != 0) tts.inArticleCurrentHighlightedIndex else 0} / $inArticleTotalFoundWordsCount"
            )
            handler?.updateSegmentItemUI(ZPSegmentType.container, this)
        }
    }
}
