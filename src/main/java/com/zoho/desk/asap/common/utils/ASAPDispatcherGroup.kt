package com.zoho.desk.asap.common.utils

/**
 * Counts the requests that a screen starts together: each request calls [enter] before it starts
 * and [leave] once it has finished, whether it succeeded or failed. The blocks given to [notify]
 * run once every entered request has left; a block given while nothing is pending runs at once.
 */
class ASAPDispatcherGroup {

    private var count = 0
    private val pending = ArrayList<() -> Unit>()

    fun enter() {
        synchronized(this) { count++ }
    }

    fun leave() {
        val toRun: List<() -> Unit>
        synchronized(this) {
            if (count > 0) {
                count--
            }
            if (count != 0) {
                return
            }
            toRun = ArrayList(pending)
            pending.clear()
        }
        toRun.forEach { it() }
    }

    fun notify(block: () -> Unit) {
        synchronized(this) {
            if (count != 0) {
                pending.add(block)
                return
            }
        }
        block()
    }
}
