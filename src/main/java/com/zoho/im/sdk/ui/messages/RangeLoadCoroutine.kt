/*
 * Runs rangeLoadJob inside the context that c1_2.b() returns, and suspends the caller until the
 * job finishes.
 */
package com.zoho.im.sdk.ui.messages

import e50.c1_2
import kotlinx.coroutines.withContext
import app.agent.photo.PageRequest

internal suspend fun MessageFragment.rangeLoadCoroutine(pageRequest: PageRequest) {
    withContext(c1_2.b()) {
        rangeLoadJob(pageRequest)
    }
}
