package com.zoho.support.timeentry.view

/**
 * Called when a countdown runs out; ReviewTimerDialogFragment submits at that point.
 */
interface CountdownListener {
    fun onFinish()
}
