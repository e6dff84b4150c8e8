/*
 * Passes converted plain text to the speech utility, ignoring html; does nothing when ttsUtil is
 * null.
 */
package com.zoho.desk.asap.common.utils

import kotlin.jvm.functions.Function2

class SpeechContentSetter(private val textToSpeech: TextToSpeechImpl) : Function2<String, String, Unit> {
    override fun invoke(value: String, html: String) {
        textToSpeech.ttsUtil?.setContentToSpeech(value)
    }
}
