/*
 * Lets a one-argument list callback stand in where loadWidgets expects a callback that takes a
 * list and a Boolean; the Boolean is discarded.
 */
package com.zoho.desk.asap.repositorys

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class ListCallbackAdapter(private val callback: Function1<ArrayList<ZPlatformContentPatternData>, Unit>) :
    Function2<ArrayList<ZPlatformContentPatternData>, Boolean, Unit> {
    override fun invoke(zLayoutPatternData: ArrayList<ZPlatformContentPatternData>, p2: Boolean) {
        callback(zLayoutPatternData)
    }
}
