/*
 * Takes a remaining count and an index, scrolls to that index when a handler exists, and refreshes
 * the counter label in the container segment.
 */
package com.zoho.desk.asap.common.utils

import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType

class InArticleCountUpdateCallback(private val tts: TextToSpeechImpl, private val handler: ZPlatformOnDetailUIHandler?): (Int,Int) -> Unit {
    override fun invoke(remainingCount: Int, index: Int) {
        onInArticleCountChanged(remainingCount, index);
    }
    private fun onInArticleCountChanged(remainingCount: Int, index: Int) {
        handler?.let {
            tts.scroll(it, index);
        }
        tts.inArticleTotalWordCountLabelView?.apply {
            // Shows the current index over the count, for example 3 / 7; a zero count shows 0 / 0
            // whatever index is stored.
            this.setData(
                "${if (remainingCount == 0) 0 else tts.inArticleCurrentHighlightedIndex} / $remainingCount"
            )
            handler?.updateSegmentItemUI(ZPSegmentType.container, this)
        }
    }
}
