/*
 * Resets text-to-speech playback for an article. It scrolls the scroll view back to the top,
 * resets the speech utility, and then, on the main thread, reloads plain text from the initial
 * tag-removed HTML through a SpeechContentSetter callback before refreshing the listen button.
 */
package com.zoho.desk.asap.common.utils

import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ResetAndScrollLambda(
    private val textToSpeech: TextToSpeechImpl,
    private val uiHandler: ZPlatformOnDetailUIHandler?,
) : Function0<Unit> {
    override fun invoke() {
        // The scroll is skipped when there is no scroll view key or no UI handler.
        textToSpeech.scrollview?.key?.let {
            uiHandler?.scrollTo(
                0,
                0,
                true,
                it
            )
        }
        textToSpeech.ttsUtil?.reset()
        // The reload runs asynchronously, so invoke returns before the content is set.
        CoroutineScope(Dispatchers.Main).launch {
            textToSpeech.articleWebViewBinder?.getAsPlainText(
                textToSpeech.initialTagRemovedHtmlContent,
                SpeechContentSetter(textToSpeech)
            )
            textToSpeech.listenButtonState(uiHandler)
        }
    }
}
