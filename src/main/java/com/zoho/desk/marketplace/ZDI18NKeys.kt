package com.zoho.desk.marketplace

/**
 * Keys of the translated texts that the app hands to the widget page when it renders it.
 */
enum class ZDI18NKeys(val value: String) {
    REFRESH("refresh"),
    PENDING_AUTHORIZATION_MSG("pendingAuthorizationMsg")
}
