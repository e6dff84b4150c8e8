/*
 * Finds the first mandatory captchaText field across binder.sectionsList, stores it and fetches an
 * image captcha, calling onDone from the fetch callback; the return stops the scan at the first
 * match. If there is no match, a signed-out user gets an empty oldCaptchaField and onDone runs
 * directly.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.TicketField

internal class CaptchaFieldLoader(
    val binder: AddEditTicketBinder,
    private val onDone: () -> Unit
) : () -> Unit{

    override fun invoke() {
        binder.sectionsList?.forEach { section ->
            val captchaField= section.fields.find { it?.fieldName == "captchaText" && it.isMandatory() }
            if(captchaField != null){
                binder.captchaField = captchaField!!
                binder.fetchImageCaptcha { onDone() }
                return
            }
        }
        if(!binder.prefUtil.isUserSignedIn){
            binder.oldCaptchaField = TicketField()
        }
        onDone()
    }

}
