/*
 * Starts reading the article aloud. It converts the stored initial HTML to plain text, whose
 * callback loads and plays it. It then updates the play button's accessibility label and icon and
 * scrolls the detail view to the top.
 */
package com.zoho.desk.asap.common.utils

import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.asap.common.R
import kotlinx.coroutines.CoroutineScope

class DetailPlaybackUpdateCoroutine(
    private val textToSpeech: TextToSpeechImpl,
    private val detailUIHandler: ZPlatformOnDetailUIHandler?
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        textToSpeech.articleWebViewBinder?.getAsPlainText(
            textToSpeech.initialTagRemovedHtmlContent,
            SpeechContentPlayCallback(textToSpeech)
        )
        // Skipped when the button view is null; the changed view is pushed through
        // updateSegmentItemUI so that it is redrawn.
        textToSpeech.playButtonIconView?.let {
            it.setBasicAccessibilityData(
                DeskCommonUtil.getInstance().getString(
                    textToSpeech.context, R.string.DeskPortal_Accessibility_Pause
                )
            )
            it.setImageData(
                drawable = DeskCommonUtil.getInstance().getDrawable(textToSpeech.context, R.drawable.ic_play_one)
            )
            detailUIHandler?.updateSegmentItemUI(
                ZPlatformUIProtoConstants.ZPSegmentType.container, it
            )
        }
        // Scrolls to (0, 0) only when both the scroll view and its key are present.
        textToSpeech.scrollview?.let { scrollview ->
            scrollview.key?.let { key -> detailUIHandler?.scrollTo(0, 0, true, key) }
        }
    }
}
