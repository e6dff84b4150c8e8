/*
 * Actions a message button can carry when it is pressed.
 */
package com.zoho.im.sdk.core.domain

enum class IMButtonAction {
    REPLY, SELECT, REDIRECT, SKIP, FETCH, PHONE_NUMBER
}
