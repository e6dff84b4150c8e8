/*
 * Reports a failed load with its UI state and whether it was a load-more.
 */
package com.zoho.desk.platform.sdk.util

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

internal data class ViewFailureLoadMore(val errorState: ZPUIStateType, val isLoadMore: Boolean) : DataResult()
