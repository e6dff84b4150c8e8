package com.zoho.desk.marketplace

/**
 * The functions of the widget page that the app calls, each with one JSON argument.
 */
enum class ZDMobileInteractorJSMethod(val key: String) {
    RENDER_WIDGET("ZDMobileInteractor.renderWidget"),
    RECEIVE_RESPONSE_FROM_MOBILE("ZDMobileInteractor.receiveResponseFromMobile")
}
