package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge

class ListDataBridgeRegistrar(private val fragment : ZPlatformUIFragment) : Function1<ZPlatformListDataBridge?, Unit> {
    override fun invoke(p1: ZPlatformListDataBridge?) {
        // A null bridge is skipped, so dataBridges never receives null.
        p1?.let { fragment.dataBridges.add(it) }
    }
}
