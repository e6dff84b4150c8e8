package com.zoho.desk.asap.common.utils

import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import kotlinx.coroutines.delay

/**
 * After a short delay, pauses the speech if it is still marked as active.
 */
suspend fun DelayedTtsPauseCoroutine(
    textToSpeech: TextToSpeechImpl,
    uiHandler: ZPlatformOnDetailUIHandler?
) {
    // The state is checked again after the 500 ms wait, since it may have changed meanwhile.
    delay(500)
    if (textToSpeech.ttsState) {
        textToSpeech.togglePlayAndPause(
            playing = true,
            uiHandler = uiHandler
        )
        // Cleared after toggling, so a later run of this does nothing.
        textToSpeech.ttsState = false
    }
}
