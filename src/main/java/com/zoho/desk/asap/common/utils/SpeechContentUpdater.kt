/*
 * Replaces the speech utility's content with converted plain text; html is ignored, and ttsUtil
 * may be null.
 */
package com.zoho.desk.asap.common.utils

import kotlin.jvm.functions.Function2

class SpeechContentUpdater(private val textToSpeech: TextToSpeechImpl) : Function2<String, String, Unit> {
    override fun invoke(value: String, html: String) {
        textToSpeech.ttsUtil?.setContentToSpeech(value)
    }
}
