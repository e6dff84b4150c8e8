/*
 * Adapts a one-argument callback to leave the dispatcher group, ignoring the number passed.
 */
package com.zoho.desk.asap.common.utils

import kotlin.jvm.functions.Function1

class DispatcherGroupLeaveCallback(private val dispatcherGroup: ASAPDispatcherGroup) :
    Function1<Number, Unit> {
    override fun invoke(p1: Number) {
        dispatcherGroup.leave()
    }
}
