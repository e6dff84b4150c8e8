package com.zoho.desk.platform.sdk.ui.classic

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

// Passes view data on to the optional callback.
class ViewDataCallback(private val callback: ((ZPlatformViewData) -> Unit)?) : (ZPlatformViewData) -> Unit {
    /**
     * With a null callback, the data is dropped without error.
     */
    override fun invoke(data: ZPlatformViewData) {
        callback?.invoke(data)
    }
}
