/*
 * Base for cancellable Runnable work items carrying a priority (LOW unless changed), an optional
 * id and group, and a volatile flag that cancel clears so run implementations can check it.
 */
package com.zoho.support.base.domain.model

abstract class Task : Runnable {


    var priority: Priority

    var id: String? = null

    var group: String? = null

    @Volatile
    var shouldContinue = true
    protected var listenerId: String

    var isComplete = false

    constructor(listenerId: String) {
        this.listenerId = listenerId
        this.priority = Priority.LOW
    }

    open fun cancel(): Boolean {
        shouldContinue = false
        return true
    }

    enum class Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }
}
