/*
 * Handles a failed ticket create or update for AddEditTicketBinder. It reports the error to the
 * ticket callback, hides the loader, then branches on the error code. Code 107 refreshes the
 * captcha and flags captchaText. Code 108 reloads the old captcha from JSON in the error message
 * and flags oldCaptchaText. Any other code, including a null error, shows the generic add or
 * update failure. Every path ends by re-rendering the top navigation bar and clearing
 * isdataloading.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.google.gson.Gson
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.TicketCaptchaInfo
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class AddEditTicketExceptionHandler(private val binder: AddEditTicketBinder) :
    (ZDPortalException?) -> Unit {

    override fun invoke(error: ZDPortalException?) {
        // The external callback is told first, before any UI change, and it receives the error
        // even when that error is null.
        binder.ticketUtil.createTicketCallback?.onException(error)
        binder.hideLoader()
        var fieldName: String=""
        when (error?.errorCode) {
            107 -> {
                binder.refreshCaptcha()
                fieldName = "captchaText"
                binder.enableDisableError(
                    fieldName, binder.deskCommonUtil.getString(
                        binder.context,
                        R.string.DeskPortal_Errormsg_field_invalid,
                        binder.deskCommonUtil.getString(
                            binder.context,
                            R.string.DeskPortal_Ticket_Field_captcha_fieldName
                        )
                    ), false
                )
                // Scrolls to the field's position in patternDataMap's key order; indexOf gives -1
                // when the key is absent.
                binder.uiHandler?.scrollToPosition(
                    binder.patternDataMap.keys.indexOf(fieldName),
                    true
                )
            }
            108 -> {
                try {
                    // Gson returns null for a null or empty message, so the cast throws; that case
                    // and malformed JSON both fall into the catch, which shows the generic failure
                    // instead.
                    binder.refreshOldCaptcha(Gson().fromJson(error?.errorMsg, TicketCaptchaInfo::class.java) as TicketCaptchaInfo)
                } catch (e: Exception) {
                    binder.setServerErrorMsg(
                        binder.deskCommonUtil.getString(
                            binder.context,
                            if (binder.isTicketEdit) R.string.DeskPortal_Toastmsg_update_ticket_failure else R.string.DeskPortal_Toastmsg_add_ticket_failure
                        )
                    )
                    (binder).handleErrorToast(error)
                }
                // Runs whether or not parsing succeeded, so the old captcha field is flagged in
                // both cases.
                fieldName = "oldCaptchaText"
                binder.enableDisableError(
                    fieldName, binder.deskCommonUtil.getString(
                        binder.context,
                        R.string.DeskPortal_Errormsg_field_invalid,
                        binder.deskCommonUtil.getString(
                            binder.context,
                            R.string.DeskPortal_Ticket_Field_captcha_fieldName
                        )
                    ), false
                )
                binder.uiHandler?.scrollToPosition(
                    binder.patternDataMap.keys.indexOf(fieldName),
                    true
                )
            }
            else -> {
                binder.setServerErrorMsg(
                    binder.deskCommonUtil.getString(
                        binder.context,
                        if (binder.isTicketEdit) R.string.DeskPortal_Toastmsg_update_ticket_failure else R.string.DeskPortal_Toastmsg_add_ticket_failure
                    )
                )
                binder.handleErrorToast(error)
            }
        }
        binder.uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        binder.isdataloading = false
    }
}
