/*
 * Loads converted plain text into the speech utility, marks speech as playing and triggers
 * play/pause; the html argument is ignored.
 */
package com.zoho.desk.asap.common.utils

import kotlin.jvm.functions.Function2

class SpeechContentPlayCallback(
    private val textToSpeech: TextToSpeechImpl
) : Function2<String, String, Unit> {

    override fun invoke(value: String, html: String) {
        textToSpeech.ttsUtil?.setContentToSpeech(value)
        textToSpeech.textToSpeechIsPlaying = true
        textToSpeech.ttsUtil?.playPauseResume()
    }
}
