package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.util.ViewSuccessLoadMore

/**
 * Passes the isBackHistory given at construction with every loaded page.
 */
class SegmentListItemsLambda(
    val owner: ListDataViewModel,
    val isBackHistory: Boolean
) : (ArrayList<ZPlatformViewData?>) -> Unit {

    override fun invoke(it: ArrayList<ZPlatformViewData?>) {
        owner.resultDataSubject.onNext(ViewSuccessLoadMore(it, isBackHistory))
    }

}
