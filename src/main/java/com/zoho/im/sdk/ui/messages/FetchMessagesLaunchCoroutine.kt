/*
 * Runs the retry fetch on the IO dispatcher and suspends the caller until that fetch finishes.
 */
package com.zoho.im.sdk.ui.messages

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MessageFragment.fetchMessagesLaunchCoroutine() {
    withContext(Dispatchers.IO) {
        fetchMessagesRetryCoroutine()
    }
}
