/*
 * Actions a message can offer: redirecting or showing a preview.
 */
package com.zoho.im.sdk.core.domain

enum class IMMessageAction {
    REDIRECT, PREVIEW
}
