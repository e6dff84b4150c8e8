/*
 * No-argument function object that triggers the fragment's default-session-error retry.
 */
package com.zoho.im.sdk.ui.messages

class RetryRefJ(private val fragment: MessageFragment) : () -> Unit {
    override fun invoke() {
        fragment.onDefaultSessionErrorRetryClicked()
    }
}
