/*
 * Receives the image captcha download result. On success it stores the captcha on the binder; on
 * failure it stores the exception and shows a toast. Both paths then run the same callback, so the
 * caller's follow-up happens either way.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ASAPImageCaptcha
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.utils.ZDPCommonUtil

internal class ImageCaptchaCallbackImpl(private val binder: AddEditTicketBinder,
                                        private val callback:() -> Unit):ZDPortalCallback.ImageCaptchaCallback {

    override fun onImageCaptchaDownloaded(captcha: ASAPImageCaptcha) {
        binder.imageCaptcha = captcha
        callback()
    }

    override fun onException(exception: ZDPortalException?) {
        binder.exception = exception
        // A network-specific message is preferred, and a null result falls back to the general
        // server error string.
        var msg: String? = ZDPCommonUtil.getInstance(binder.context).checkForNetworkErrorMessage(exception)
        binder.uiHandler?.showToast(msg ?: binder.deskCommonUtil.getString(binder.context, R.string.DeskPortal_Errormsg_server_error_general))
        callback()
    }
}
