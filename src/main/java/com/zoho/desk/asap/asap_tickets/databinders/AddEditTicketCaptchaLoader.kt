/*
 * Decodes the Base64 captcha background held by the binder into a bitmap and passes it to the
 * binder on the main thread. It returns silently when the captcha, its data or the background is
 * missing.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.graphics.BitmapFactory
import android.util.Base64

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AddEditTicketCaptchaLoader (
    private val binder: AddEditTicketBinder
){

    suspend fun load() {
        val imageCaptchaValue = binder.imageCaptcha ?: return
        val imageCaptchaData = imageCaptchaValue.data ?: return
        val encodedImageCaptchaBackground = (imageCaptchaData.background) ?: return
        try {
            val decodedString = Base64.decode(encodedImageCaptchaBackground, Base64.DEFAULT)
            val image = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
            // Only the view update switches to Main; decoding runs on whatever dispatcher called
            // load.
            withContext(Dispatchers.Main) { binder.updateCaptchaImage(image) }

        }catch (e : IllegalArgumentException) {
            // Malformed captcha data is ignored
        }
    }
}
