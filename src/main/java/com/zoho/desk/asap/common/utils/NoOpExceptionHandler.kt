/*
 * Error handler that discards every exception, for callers that require a handler.
 */
package com.zoho.desk.asap.common.utils

import com.zoho.desk.asap.api.ZDPortalException

val NoOpExceptionHandler: (ZDPortalException) -> Unit = {}
