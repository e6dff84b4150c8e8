/*
 * Three-argument callback that stores the returned HTML on the speech object and scrolls to the
 * given position. The first integer is ignored.
 */
package com.zoho.desk.asap.common.utils

import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler

class SetHtmlAndScrollIfVisibleLambda(
    private val textToSpeech: TextToSpeechImpl,
    private val uiHandler: ZPlatformOnDetailUIHandler?
) : Function3<Int, Int, String, Unit> {
    override fun invoke(p1: Int, scrollPosition: Int, html: String) {
        textToSpeech.setCurrentTagRemovedHtml(
            html
        )
        // Without a handler the HTML is still stored, but no scroll happens.
        uiHandler?.let { textToSpeech.scroll(uiHandler, scrollPosition) }
    }
}
