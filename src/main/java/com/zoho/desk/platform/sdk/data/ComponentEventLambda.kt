/*
 * Wraps a plain callback as a suspending function object, so coroutine code can call it with a
 * ComponentListener.
 */
package com.zoho.desk.platform.sdk.data

import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

class ComponentEventLambda
    (
    private val callback: (ComponentListener) -> Unit
) : suspend (ComponentListener) -> Unit {

    override suspend fun invoke(component: ComponentListener) {
        callback(component)
    }
}
