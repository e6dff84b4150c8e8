/*
 * Generic holder for an extension call's data, its API status, a message and a module-internal
 * exception.
 */
package com.zoho.desk.marketplace.utils

import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.utils.ZDAPIStatus

class ZDExtensionResult<T> {
    var data: T?=null
    var status: ZDAPIStatus = ZDAPIStatus.NONE
    var errorMessage: String? = null
    internal var exception: ZDBaseException? = null
}
