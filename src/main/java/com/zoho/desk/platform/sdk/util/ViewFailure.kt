/*
 * Reports a failed data load with the UI state to show.
 */
package com.zoho.desk.platform.sdk.util

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

internal data class ViewFailure(val errorState: ZPUIStateType) : DataResult()
