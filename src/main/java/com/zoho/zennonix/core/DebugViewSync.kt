/*
 * Runs ZennonixInitializer.startTasks every 15 seconds while logging is enabled, as an AuthState.
 * start launches an IO coroutine that collects syncFlow and keeps its Job in syncJob. stop cancels
 * that Job, which also ends the flow's loop.
 */
package com.zoho.zennonix.core

import app.session.ZennonixInitializer
import app.core.AuthState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AppticsLogger
import kotlin.time.Duration.Companion.seconds

/**
 * DebugViewSync handles periodic syncing for debug view.
 */
class DebugViewSync : AuthState {
    private var syncJob: Job? = null

    /**
     * Cold flow: the first tick comes 15 seconds after collection begins, then one every 15
     * seconds until the collecting coroutine is cancelled.
     */
    private val syncFlow = flow {
        delay(15.seconds)
        while (true) {
            if (!kotlinx.coroutines.currentCoroutineContext().isActive) break
            emit(Unit)
            delay(15.seconds)
        }
    }

    override fun stop() {
        AppticsLogger.log("Zennonix DebugView Sync cancelled")
        syncJob?.cancel()
        syncJob = null
    }

    override fun start() {
        if (!ZennonixModule.isLogEnabled) {
            AppticsLogger.log("Zennonix DebugView not enabled.")
            return
        }

        syncJob =
            CoroutineScope(Dispatchers.IO).launch {
                AppticsLogger.log("Zennonix DebugView enabled")
                // collectLatest cancels a block still running when the next tick arrives, so ticks
                // do not queue.
                syncFlow.collectLatest {
                        AppticsLogger.log("Zennonix DebugView Sync started")
                        ZennonixInitializer.startTasks()
                    }
            }
    }
}
