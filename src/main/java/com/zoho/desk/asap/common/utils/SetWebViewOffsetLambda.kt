/*
 * Stores the web view's top offset as a non-negative value, so -120 becomes 120.
 */
package com.zoho.desk.asap.common.utils

import kotlin.math.abs

class SetWebViewOffsetLambda(
    private val textToSpeech: TextToSpeechImpl
) : Function1<Int, Unit> {
    override fun invoke(webViewOffset: Int) {
        textToSpeech.setWebViewOffsetTop(abs(webViewOffset))
    }
}
