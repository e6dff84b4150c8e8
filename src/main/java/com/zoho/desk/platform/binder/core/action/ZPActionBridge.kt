package com.zoho.desk.platform.binder.core.action

/**
 * Receives the actions performed on a component screen. Ignores them unless overridden.
 */
interface ZPActionBridge {
    fun doPerform(actionHandler: ZPActionHandler) {
    }
}
