/*
 * Reports a successful load with its content pattern data.
 */
package com.zoho.desk.platform.sdk.util

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal data class ViewSuccess(val data: ZPlatformContentPatternData) : DataResult()
