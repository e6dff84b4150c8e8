package com.zoho.desk.asap.common.databinders

import com.zoho.desk.asap.api.ZDPortalException

/**
 * Function type that takes a ZDPortalException and returns nothing.
 */
internal typealias ErrorReporter = (exception: ZDPortalException) -> Unit
