package com.zoho.desk.platform.binder.core

import com.zoho.desk.platform.binder.core.action.ZPActionBridge
import com.zoho.desk.platform.binder.core.util.ZPBaseBinder
import com.zoho.desk.platform.binder.core.action.ZPActionHandler
import com.zoho.desk.platform.binder.core.util.ZPInitializeProgress

/**
 * initialize reports success at once by default, so override it only when preparation can fail or
 * must finish first.
 */
interface ZPCoreBinder: ZPBaseBinder, ZPActionBridge {
    /**
     * invoked when the fragment is ready/created to perform tasks before initializing the UI.
     *
     * @param initializer initializer to state the fragment initialization status
     */
    fun initialize(initializer: ZPInitializer) = initializer.success()

    /**
     * Takes the progress as one callback: SUCCESS or FAILURE reach [initializer] through the
     * ZPInitializer that [initialize] is given.
     */
    fun initialize(initializer: (ZPInitializeProgress) -> Unit) = initialize(object : ZPInitializer {
        override fun success() = initializer(ZPInitializeProgress.SUCCESS)
        override fun failure(message: String?) = initializer(ZPInitializeProgress.FAILURE)
    })

    /**
     * Forwards straight to the inherited doPerform and adds no behaviour of its own.
     */
    override fun doPerform(actionHandler: ZPActionHandler) = super.doPerform(actionHandler)
}
