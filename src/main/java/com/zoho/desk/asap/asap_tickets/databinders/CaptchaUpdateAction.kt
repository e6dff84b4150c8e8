/*
 * Refreshes the captcha UI: it toggles the captcha views and decodes the image into its view. It
 * then rebinds the captchaText list item with options built from the binder's current
 * imageCaptcha.
 */
package com.zoho.desk.asap.asap_tickets.databinders

internal class CaptchaUpdateAction(private val binder:AddEditTicketBinder):Function0<Unit>{

    override fun invoke() {
        binder.showHideCaptchaViews()
        binder.decodeBase64andSetToImageView()
        this.binder.uiHandler?.updateListItemUI(
            "captchaText",
            this.binder.captchaOptionsView.setListDataBridge(
                CaptchaOptionListBinder(this.binder.imageCaptcha,
                    CaptchaOptionSelector(this.binder)))
        )
        return
    }
}
