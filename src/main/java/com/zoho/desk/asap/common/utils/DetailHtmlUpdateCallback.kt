/*
 * Handles converted article text and HTML. It stores the HTML, loads the speech content and
 * reveals the listen button on a fresh screen, and restores the playback or highlight state after
 * a theme change. It then starts the article search reset and records the current theme. Each step
 * reads and writes shared fields on TextToSpeechImpl.
 */
package com.zoho.desk.asap.common.utils

import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function2

class DetailHtmlUpdateCallback(
    private val textToSpeech: TextToSpeechImpl,
    private val detailUIHandler: ZPlatformOnDetailUIHandler?
) : Function2<String, String, Unit> {

    override fun invoke(text: String, html: String) {

        // An empty html leaves the previously stored content in place.
        if (html.isNotEmpty()) {
            textToSpeech.initialTagRemovedHtmlContent = html
        }

        // A null handler also passes this check through the safe call, so content loads on a fresh
        // screen but is skipped when state is being restored.
        if (detailUIHandler?.getSavedInstanceState() == null) {
            if (textToSpeech.textToSpeechIsAvailableForDetail) {
                textToSpeech.ttsUtil?.setContentToSpeech(text.trim())
                textToSpeech.isTextToSpeechAvailable = true
                textToSpeech.buttonContentWrapperView?.hide = false
                detailUIHandler?.updateSegmentItemUI(
                    ZPlatformUIProtoConstants.ZPSegmentType.container,
                    ZDPCommonUtil.getInstance(textToSpeech.context)
                        .updateViews(textToSpeech.buttonContentWrapperView)
                )
            }
        }

        // Only on a theme change: playback that had run is toggled back, while an unplayed but
        // available session re-highlights the last spoken word.
        if (textToSpeech.theme != DeskCommonUtil.getInstance().isDarkTheme() && textToSpeech.textToSpeechIsAvailableForDetail) {
            if (!textToSpeech.listenButtonDisplayed && textToSpeech.played) {
                textToSpeech.togglePlayAndPause(true, uiHandler = detailUIHandler)
            } else if (!textToSpeech.listenButtonDisplayed && !textToSpeech.played && textToSpeech.isTextToSpeechAvailable) {
                textToSpeech.articleWebViewBinder?.highLightText(
                    textToSpeech.ttsUtil?.getSpeechedWord() ?: "",
                    true,
                    SetHtmlAndScrollIfVisibleLambda(textToSpeech, detailUIHandler)
                )
            }
            textToSpeech.theme = DeskCommonUtil.getInstance().isDarkTheme()
        }

        // The reset coroutine is launched on the main dispatcher and not awaited, so the
        // assignment below does not wait for it.
        CoroutineScope(Dispatchers.Main).launch {
            ArticleSearchResetCoroutine(textToSpeech, detailUIHandler).invoke(this)
        }
        textToSpeech.theme = DeskCommonUtil.getInstance().isDarkTheme()
    }
}
