/*
 * Converts the tag-stripped article HTML to plain text and passes the result to
 * SetContentToSpeechLambda.
 */
package com.zoho.desk.asap.common.utils

class ArticlePlainTextCoroutine(private val tts: TextToSpeechImpl) {
    fun run() {
        tts.articleWebViewBinder?.getAsPlainText(tts.initialTagRemovedHtmlContent, SetContentToSpeechLambda(tts));
    }
}
