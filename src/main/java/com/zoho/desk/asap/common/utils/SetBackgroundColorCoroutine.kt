/*
 * Applies the shared accent color and dark-theme flag to the article web view, if bound.
 */
package com.zoho.desk.asap.common.utils

suspend fun SetBackgroundColorCoroutine(textToSpeech: TextToSpeechImpl) {
    textToSpeech.articleWebViewBinder?.setBackGroundColor(
        DeskCommonUtil.getInstance().accentColorString, DeskCommonUtil.getInstance().isDarkTheme
    )
}
