/*
 * Puts a new captcha bitmap into the captcha image row and asks the UI to redraw that row.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.graphics.Bitmap

suspend fun AddEditTicketBinder.updateCaptchaImage(bitmap: Bitmap){
    uiHandler?.updateListItemUI("captchaText",captchaImageView.apply { setImageData(null, null, null, bitmap) })
}
