/*
 * Updates the in-article search total and its "current / total" label from the web view's count
 * callback, ignoring the second number.
 */
package com.zoho.desk.asap.common.utils

import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import kotlin.jvm.functions.Function2

class WordCountUpdateCallback(
    private val textToSpeech: TextToSpeechImpl,
    private val detailUIHandler: ZPlatformOnDetailUIHandler?
) : Function2<Number, Number, Unit> {

    override fun invoke(wordCount: Number, p2: Number) {
        updateWordCount(wordCount.toInt())
    }

    /**
     * The total is stored even without a label view, and the index reset happens only when that
     * view exists: zero matches reset the index to 1 yet show "0 / 0", while 5 matches at index 2
     * show "2 / 5".
     */
    fun updateWordCount(wordCount: Int) {
        textToSpeech.inArticleTotalFoundWordsCount = wordCount
        textToSpeech.inArticleTotalWordCountLabelView?.let {
            if (wordCount == 0) {
                textToSpeech.inArticleCurrentHighlightedIndex = 1
            }
            it.setData(
                ((if (wordCount == 0) 0 else textToSpeech.inArticleCurrentHighlightedIndex).toString() + " / " + wordCount)
            )
            detailUIHandler?.updateSegmentItemUI(
                ZPlatformUIProtoConstants.ZPSegmentType.container, it
            )
        }
    }
}
