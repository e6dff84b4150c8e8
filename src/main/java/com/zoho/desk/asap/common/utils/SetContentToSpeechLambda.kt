/*
 * Two-string callback that passes only the first string to the speech utility.
 */
package com.zoho.desk.asap.common.utils

class SetContentToSpeechLambda(
    private val textToSpeech: TextToSpeechImpl
) : Function2<String, String, Unit> {
    override fun invoke(_content: String, _html: String) {
        textToSpeech.ttsUtil?.setContentToSpeech(_content)
    }
}
