/*
 * Stores the absolute value of the reported web view top offset, so -120 becomes 120.
 */
package com.zoho.desk.asap.common.utils

import kotlin.math.abs

class WebViewOffsetTopSetter(val tts: TextToSpeechImpl): (Int) -> Unit {
    override fun invoke(offsetTop: Int) {
        tts.webViewOffsetTop = abs(offsetTop);
    }
}
