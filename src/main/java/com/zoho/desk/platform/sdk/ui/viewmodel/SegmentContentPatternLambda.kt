/*
 * Publishes a content pattern, wrapped in ViewSuccess, on the resultDataSubject of the owning
 * ListDataViewModel.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.sdk.util.ViewSuccess

class SegmentContentPatternLambda(
    val owner: ListDataViewModel
) : (ZPlatformContentPatternData) -> Unit {

    override fun invoke(data: ZPlatformContentPatternData) {
        owner.resultDataSubject.onNext(ViewSuccess(data))
    }

}
