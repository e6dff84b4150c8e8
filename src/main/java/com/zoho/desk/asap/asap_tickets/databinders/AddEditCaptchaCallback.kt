/*
 * Handles the result of an audio captcha request for the add/edit ticket form. On success it
 * stores the captcha on the binder, clears the typed captcha text and resets the progress row. If
 * a captcha arrived, it also shows the captcha views and loads the base64 audio. On failure it
 * shows a toast.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ASAPAudioCaptcha
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.utils.ZDPCommonUtil

class AddEditCaptchaCallback(private val binder: AddEditTicketBinder): ZDPortalCallback.AudioCaptchaCallback{
    override fun onAudioCaptchaDownloaded(zdpAudioCaptcha: ASAPAudioCaptcha?) {
        binder.audioCaptcha = zdpAudioCaptcha
        binder.newCaptchaFieldInputViewData?.run {
            setData("")
            binder.uiHandler?.updateListItemUI("captchaText", this)
        }
        // This runs even when the captcha is null, so the progress row is reset in both cases.
        binder.uiHandler?.updateListItemUI("captchaText",binder.captchaProgressBar.setData(null, null, 0))
        binder.audioCaptcha?.let {
            binder.showHideCaptchaViews()
            binder.audioPlayer.loadAudioFromBase64(binder.context, it.data.base64)
        }


    }

    override fun onException(exception: ZDPortalException?) {
        // The general server error text is used when no network-specific message is found.
        var errorMessage = ZDPCommonUtil.getInstance(binder.context).checkForNetworkErrorMessage(exception)
        binder.uiHandler?.showToast(errorMessage ?: binder.deskCommonUtil.getString(binder.context, R.string.DeskPortal_Errormsg_server_error_general))
    }
}
