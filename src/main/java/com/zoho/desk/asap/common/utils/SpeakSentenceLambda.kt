/*
 * Callback that, on the main thread, asks the article web view to highlight or unhighlight a
 * sentence. It then stores the HTML returned and scrolls to the reported position. Nothing happens
 * without a web view binder.
 */
package com.zoho.desk.asap.common.utils

import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SpeakSentenceLambda(
    private val textToSpeech: TextToSpeechImpl,
    private val uiHandler: ZPlatformOnDetailUIHandler
) : Function2<String, Boolean, Unit> {
    override fun invoke(sentence: String, enable: Boolean) {
        CoroutineScope(Dispatchers.Main).launch {
            textToSpeech.articleWebViewBinder?.highLightText(
                sentence,
                enable
            ) { _, scrollPosition, html ->
                textToSpeech.setCurrentTagRemovedHtml(html)
                // The handler here is non-null, so each highlight result leads to a scroll.
                textToSpeech.scroll(uiHandler, scrollPosition)
            }
        }
    }
}
