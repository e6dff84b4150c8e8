/*
 * Pushes captcha progress into the captchaText list item through the captcha progress bar's data,
 * doing nothing when the binder has no UI handler.
 */
package com.zoho.desk.asap.asap_tickets.databinders

class CaptchaProgressListener(
    private val binder: AddEditTicketBinder
) : (Number) -> Unit {
    override fun invoke(progress: Number) {
        val progressValue = progress.toFloat()
        binder.uiHandler?.let { listHandler ->
            listHandler.updateListItemUI(
                "captchaText",
                binder.captchaProgressBar.setData(null, null, progressValue.toInt())
            )
        }
    }
}
