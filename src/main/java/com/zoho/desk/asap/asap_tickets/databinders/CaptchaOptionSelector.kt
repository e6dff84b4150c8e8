/*
 * Callback storing each chosen image captcha option string into the binder's
 * selectedImageCaptchaOption.
 */
package com.zoho.desk.asap.asap_tickets.databinders

internal class CaptchaOptionSelector(val binder: AddEditTicketBinder) : (String) -> Unit {
    override fun invoke(it: String) {
        binder.selectedImageCaptchaOption = it
    }

}
