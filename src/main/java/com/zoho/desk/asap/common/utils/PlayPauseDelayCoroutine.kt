/*
 * Suspends for 500 ms, then toggles play, pause or resume on the TTS utility if one is set.
 */
package com.zoho.desk.asap.common.utils

import kotlinx.coroutines.delay

class PlayPauseDelayCoroutine(val tts: TextToSpeechImpl) {
    suspend fun run() {
        delay(500)
        tts.ttsUtil?.playPauseResume()
    }
}
