/*
 * Asks the article web view binder for the plain text of stored tag-removed HTML and hands the
 * result to DetailHtmlUpdateCallback, which refreshes speech content and UI.
 */
package com.zoho.desk.asap.common.utils

import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import kotlinx.coroutines.CoroutineScope

class DetailContentRefreshCoroutine(
    private val textToSpeech: TextToSpeechImpl,
    private val detailUIHandler: ZPlatformOnDetailUIHandler?
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // While the stored theme matches the current dark-theme flag, the source is the initial
        // content if the listen button is shown, otherwise the current content.
        textToSpeech.articleWebViewBinder?.getAsPlainText(
            if (textToSpeech.theme != DeskCommonUtil.getInstance().isDarkTheme()) {
                ""
            } else {
                when (textToSpeech.listenButtonDisplayed) {
                    true -> {
                        textToSpeech.initialTagRemovedHtmlContent
                    }

                    else -> {
                        textToSpeech.currentTagRemovedHtml
                    }
                }
            },
            DetailHtmlUpdateCallback(textToSpeech, detailUIHandler)
        )
    }
}
