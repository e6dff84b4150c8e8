/*
 * Casts its argument to a list data bridge and, when the result is non-null, adds it to the
 * fragment's dataBridges.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge

internal class ListDataBridgeCallback(private val fragment: ZPlatformUIFragment) : (Any?) -> Unit {
    override fun invoke(bridge: Any?) {
        (bridge as ZPlatformListDataBridge?)?.let {
            fragment.dataBridges.add(it)
        }
    }
}
