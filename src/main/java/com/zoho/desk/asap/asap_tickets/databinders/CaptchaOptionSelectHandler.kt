/*
 * Stores the image captcha option the user picked on the binder. When the field holder has an API
 * name, it then calls enableDisableError for that field with an empty message and true.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.asap_tickets.utils.FieldItem

class CaptchaOptionSelectHandler(
    private val binder: AddEditTicketBinder,
    private val fieldHolder: FieldItem?
) :
    Function1<String, Unit> {
    override fun invoke(it: String) {
        binder.selectedImageCaptchaOption = it
        fieldHolder?.ticketField?.apiName?.let { apiName ->
            binder.enableDisableError(
                apiName, "", true
            )
        }
    }

}
