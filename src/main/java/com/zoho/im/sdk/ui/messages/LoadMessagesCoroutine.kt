/*
 * Runs the message fetch on the IO dispatcher and suspends until it completes.
 */
package com.zoho.im.sdk.ui.messages

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MessageFragment.loadMessagesCoroutine() {
    withContext(Dispatchers.IO) {
        fetchMessagesCoroutine()
    }
}
