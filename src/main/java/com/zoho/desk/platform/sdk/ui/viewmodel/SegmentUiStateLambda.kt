/*
 * Reports a failure state type to the owning ListDataViewModel as ViewFailureLoadMore, tagged with
 * the isBackHistory value captured when this callback object was constructed.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.util.ViewFailureLoadMore

class SegmentUiStateLambda(
    val owner: ListDataViewModel,
    val isBackHistory: Boolean
) : (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit {

    override fun invoke(stateType: ZPlatformUIProtoConstants.ZPUIStateType) {
        owner.resultDataSubject.onNext(ViewFailureLoadMore(stateType, isBackHistory))
    }

}
