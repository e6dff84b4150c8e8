/*
 * Adds a non-null list data bridge to the fragment's dataBridges collection; null is ignored.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge

class ListDataBridgeRegistrar(private val fragment : ZPlatformUIFragment) : Function1<ZPlatformListDataBridge?, Unit> {
    override fun invoke(dataBridge: ZPlatformListDataBridge?) {
        dataBridge?.let { fragment.dataBridges.add(it) }
    }
}
