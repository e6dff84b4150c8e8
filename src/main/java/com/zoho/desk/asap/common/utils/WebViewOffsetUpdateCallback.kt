/*
 * Stores the absolute web view top offset; toInt truncates first, so -120.7 becomes 120.
 */
package com.zoho.desk.asap.common.utils

import kotlin.jvm.functions.Function1

class WebViewOffsetUpdateCallback(
    private val textToSpeech: TextToSpeechImpl
) : Function1<Number, Unit> {

    override fun invoke(value: Number) {
        textToSpeech.webViewOffsetTop = Math.abs(value.toInt())
    }
}
