/*
 * Callbacks for the timer's loading, load failure, start and stop events.
 */
package com.zoho.support.timeentry.view

/**
 * Listener for TimerView
 */
interface TimerListener {
    fun onTimerLoaded()

    fun onTimerLoading()

    fun onTimerLoadingFailed()

    fun onStartTimer()

    fun onStopTimer()
}
