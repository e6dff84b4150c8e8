/*
 * Turns a portal exception into a callback call with pattern data built from two empty strings, so
 * the caller receives an empty item rather than the error.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class EmptyContentPatternCallback(private val callback : (ZPlatformContentPatternData) -> Unit):Function1<ZDPortalException,Unit>{
    override fun invoke(exception: ZDPortalException) {
        callback(ZPlatformContentPatternData("",""))
    }

}
